package com.pelmezo.ktv;

/**
 * Plays through the wrapped engine with one audio channel forced: -1 none, 0 stereo, 1 left,
 * 2 right, 3 both mixed. The mode takes effect at the next source set.
 */
public class FixedChannelPlayer extends ThunderPlayerBase {
    private int fixedChannelMode = -1;

    public FixedChannelPlayer(ThunderPlayerBase engine) {
        this.iThunderPlayer = engine;
    }

    public void setAudioFixedChannelMode(int mode) {
        fixedChannelMode = mode;
    }

    @Override
    public void setDataSource(mediasource.DownloadInfoCallback source) {
        super.setDataSource(source);
        if (fixedChannelMode >= 0 && iThunderPlayer instanceof AudioChannelPlayer) {
            ((AudioChannelPlayer) iThunderPlayer).setAudioChannel(fixedChannelMode);
        }
    }

    // Listeners go on to the engine, whose events they receive.

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        super.setOnBufferingUpdateListener(listener);
        iThunderPlayer.setOnBufferingUpdateListener(listener);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        super.setOnCompletionListener(listener);
        iThunderPlayer.setOnCompletionListener(listener);
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        super.setOnErrorListener(listener);
        iThunderPlayer.setOnErrorListener(listener);
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        super.setOnInfoListener(listener);
        iThunderPlayer.setOnInfoListener(listener);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        super.setOnPreparedListener(listener);
        iThunderPlayer.setOnPreparedListener(listener);
    }

    @Override
    public void setOnRunningListener(OnRunningListener listener) {
        super.setOnRunningListener(listener);
        iThunderPlayer.setOnRunningListener(listener);
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        super.setOnSeekCompleteListener(listener);
        iThunderPlayer.setOnSeekCompleteListener(listener);
    }

    @Override
    public void setOnStopListener(OnStopListener listener) {
        super.setOnStopListener(listener);
        iThunderPlayer.setOnStopListener(listener);
    }
}
