/*
 * Declares sixteen no-argument callbacks that an implementer supplies to carry out player control
 * actions, such as volume steps, named presets, next and replay.
 */
package com.pelmezo.vlcplayer;

/**
 * 播放器控制监听类
 */
public interface PlayerCtrlListener {

	public void ctrlDecVol();

	public void ctrlIncVol();

	public void ctrlDecMic();

	public void ctrlInMic();

	public void ctrlDefault();

	public void ctrlClassic();

	public void ctrlPop();

	public void ctrlJazz();

	public void ctrlRock();

	public void ctrlDance();

	public void ctrlOriginal();

	public void ctrlNext();

	public void ctrlDecTune();

	public void ctrlInTune();

	public void ctrlPlay();

	public void ctrlRePlay();

}
