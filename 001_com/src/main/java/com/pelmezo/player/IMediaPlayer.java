package com.pelmezo.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;

import java.util.List;

/**
 * Binder interface of one player, implemented by MediaPlayerImpl. Stub and Proxy follow
 * IMediaPlayerEvent and IMediaPlayerService: both sides must agree on DESCRIPTOR, the transaction
 * codes and the argument order.
 */
public interface IMediaPlayer extends IInterface {
    String DESCRIPTOR = "com.pelmezo.player.IMediaPlayer";

    void disconnect() throws RemoteException;
    String getAudioLyrics() throws RemoteException;
    byte[] getAudioLyricsByte() throws RemoteException;
    int getAudioStreamCount() throws RemoteException;
    long getCurrentPosition() throws RemoteException;
    int getDecoderId() throws RemoteException;
    long getDuration() throws RemoteException;
    int getPlayId() throws RemoteException;
    String getPlayingSongServerIp() throws RemoteException;
    int getVolume() throws RemoteException;
    void hideDreamLand() throws RemoteException;
    boolean isLooping() throws RemoteException;
    boolean isMute() throws RemoteException;
    boolean isPaused() throws RemoteException;
    boolean isPlaying() throws RemoteException;
    boolean isPlayingAudio() throws RemoteException;
    boolean isSongCanChangeAudioChannel() throws RemoteException;
    boolean isVideoRunning() throws RemoteException;
    boolean pause() throws RemoteException;
    void prepareAsync() throws RemoteException;
    void release() throws RemoteException;
    void reset() throws RemoteException;
    boolean resume() throws RemoteException;
    void seekTo(float position) throws RemoteException;
    boolean selectAudioStream(int streamIndex) throws RemoteException;
    boolean setAudioChannelMode(int mode) throws RemoteException;
    void setAudioOutput(boolean isPassThrough) throws RemoteException;
    void setAudioStreamType(int streamType) throws RemoteException;
    void setAudioTrack(int track) throws RemoteException;
    void setClearWhenStop(boolean isClearWhenStop) throws RemoteException;
    void setCloudDataSource(int songId, String songName, String downLoadPath, String desired_resolution, boolean hevc, boolean play_with_download) throws RemoteException;
    void setDataSource(String url, String platUrl) throws RemoteException;
    void setListDataSource(List<String> urls1, List<String> urls2, int[] playIndex) throws RemoteException;
    boolean setLooping(boolean isLooping) throws RemoteException;
    boolean setMute(boolean isMute) throws RemoteException;
    void setRelayDataSource(int port, String addr, String path) throws RemoteException;
    void setSurface(Surface surface) throws RemoteException;
    void setTVWindow(int x, int y, int w, int h, boolean visibility, int show_level_type, int degrees) throws RemoteException;
    int setToneValue(int toneValue) throws RemoteException;
    void setVGADisplay7k(int x, int y, int w, int h, boolean visibility, int show_level_type, int degrees) throws RemoteException;
    void setVGAWindow(int x, int y, int w, int h, boolean visibility, int show_level_type, int degrees) throws RemoteException;
    void setVolume(int value) throws RemoteException;
    void showDreamLand(String json) throws RemoteException;
    void start() throws RemoteException;
    void stop() throws RemoteException;

    abstract class Stub extends Binder implements IMediaPlayer {

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMediaPlayer asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IMediaPlayer) return ((IMediaPlayer) iin);
            Stub.Proxy proxy = new Stub.Proxy();
            proxy.remote = obj;
            return proxy;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }

            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_disconnect: {
                    this.disconnect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAudioLyrics: {
                    String _result = this.getAudioLyrics();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getAudioLyricsByte: {
                    byte[] _result = this.getAudioLyricsByte();
                    reply.writeNoException();
                    reply.writeByteArray(_result);
                    return true;
                }
                case TRANSACTION_getAudioStreamCount: {
                    int _result = this.getAudioStreamCount();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getCurrentPosition: {
                    long _result = this.getCurrentPosition();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getDecoderId: {
                    int _result = this.getDecoderId();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getDuration: {
                    long _result = this.getDuration();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getPlayId: {
                    int _result = this.getPlayId();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getPlayingSongServerIp: {
                    String _result = this.getPlayingSongServerIp();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getVolume: {
                    int _result = this.getVolume();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_hideDreamLand: {
                    this.hideDreamLand();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isLooping: {
                    boolean _result = this.isLooping();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isMute: {
                    boolean _result = this.isMute();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isPaused: {
                    boolean _result = this.isPaused();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isPlaying: {
                    boolean _result = this.isPlaying();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isPlayingAudio: {
                    boolean _result = this.isPlayingAudio();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isSongCanChangeAudioChannel: {
                    boolean _result = this.isSongCanChangeAudioChannel();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isVideoRunning: {
                    boolean _result = this.isVideoRunning();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_pause: {
                    boolean _result = this.pause();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_prepareAsync: {
                    this.prepareAsync();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_release: {
                    this.release();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reset: {
                    this.reset();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resume: {
                    boolean _result = this.resume();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_seekTo: {
                    float position = data.readFloat();
                    this.seekTo(position);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_selectAudioStream: {
                    int streamIndex = data.readInt();
                    boolean _result = this.selectAudioStream(streamIndex);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setAudioChannelMode: {
                    int mode = data.readInt();
                    boolean _result = this.setAudioChannelMode(mode);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setAudioOutput: {
                    boolean isPassThrough = data.readInt() != 0;
                    this.setAudioOutput(isPassThrough);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAudioStreamType: {
                    int streamType = data.readInt();
                    this.setAudioStreamType(streamType);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAudioTrack: {
                    int track = data.readInt();
                    this.setAudioTrack(track);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setClearWhenStop: {
                    boolean isClearWhenStop = data.readInt() != 0;
                    this.setClearWhenStop(isClearWhenStop);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setCloudDataSource: {
                    int songId = data.readInt();
                    String songName = data.readString();
                    String downLoadPath = data.readString();
                    String desired_resolution = data.readString();
                    boolean hevc = data.readInt() != 0;
                    boolean play_with_download = data.readInt() != 0;
                    this.setCloudDataSource(songId, songName, downLoadPath, desired_resolution, hevc, play_with_download);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDataSource: {
                    String url = data.readString();
                    String platUrl = data.readString();
                    this.setDataSource(url, platUrl);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setListDataSource: {
                    List<String> urls1 = data.createStringArrayList();
                    List<String> urls2 = data.createStringArrayList();
                    int[] playIndex = data.createIntArray();
                    this.setListDataSource(urls1, urls2, playIndex);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setLooping: {
                    boolean isLooping = data.readInt() != 0;
                    boolean _result = this.setLooping(isLooping);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setMute: {
                    boolean isMute = data.readInt() != 0;
                    boolean _result = this.setMute(isMute);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setRelayDataSource: {
                    int port = data.readInt();
                    String addr = data.readString();
                    String path = data.readString();
                    this.setRelayDataSource(port, addr, path);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setSurface: {
                    Surface surface = data.readInt() != 0 ? Surface.CREATOR.createFromParcel(data) : null;
                    this.setSurface(surface);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setTVWindow: {
                    int x = data.readInt();
                    int y = data.readInt();
                    int w = data.readInt();
                    int h = data.readInt();
                    boolean visibility = data.readInt() != 0;
                    int show_level_type = data.readInt();
                    int degrees = data.readInt();
                    this.setTVWindow(x, y, w, h, visibility, show_level_type, degrees);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setToneValue: {
                    int toneValue = data.readInt();
                    int _result = this.setToneValue(toneValue);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setVGADisplay7k: {
                    int x = data.readInt();
                    int y = data.readInt();
                    int w = data.readInt();
                    int h = data.readInt();
                    boolean visibility = data.readInt() != 0;
                    int show_level_type = data.readInt();
                    int degrees = data.readInt();
                    this.setVGADisplay7k(x, y, w, h, visibility, show_level_type, degrees);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setVGAWindow: {
                    int x = data.readInt();
                    int y = data.readInt();
                    int w = data.readInt();
                    int h = data.readInt();
                    boolean visibility = data.readInt() != 0;
                    int show_level_type = data.readInt();
                    int degrees = data.readInt();
                    this.setVGAWindow(x, y, w, h, visibility, show_level_type, degrees);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setVolume: {
                    int value = data.readInt();
                    this.setVolume(value);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_showDreamLand: {
                    String json = data.readString();
                    this.showDreamLand(json);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_start: {
                    this.start();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IMediaPlayer {
            public IBinder remote;

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void disconnect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_disconnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getAudioLyrics() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getAudioLyrics, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public byte[] getAudioLyricsByte() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getAudioLyricsByte, _data, _reply, 0);
                    _reply.readException();
                    return _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getAudioStreamCount() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getAudioStreamCount, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getCurrentPosition() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getCurrentPosition, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getDecoderId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getDecoderId, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getDuration() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getDuration, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getPlayId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getPlayId, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getPlayingSongServerIp() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getPlayingSongServerIp, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getVolume() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getVolume, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void hideDreamLand() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_hideDreamLand, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isLooping() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isLooping, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isMute() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isMute, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isPaused() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isPaused, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isPlaying, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isPlayingAudio() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isPlayingAudio, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isSongCanChangeAudioChannel() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isSongCanChangeAudioChannel, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isVideoRunning() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isVideoRunning, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean pause() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_pause, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void prepareAsync() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_prepareAsync, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void release() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_release, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reset() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_reset, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean resume() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_resume, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void seekTo(float position) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeFloat(position);
                    remote.transact(Stub.TRANSACTION_seekTo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean selectAudioStream(int streamIndex) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(streamIndex);
                    remote.transact(Stub.TRANSACTION_selectAudioStream, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setAudioChannelMode(int mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mode);
                    remote.transact(Stub.TRANSACTION_setAudioChannelMode, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setAudioOutput(boolean isPassThrough) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isPassThrough ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_setAudioOutput, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setAudioStreamType(int streamType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(streamType);
                    remote.transact(Stub.TRANSACTION_setAudioStreamType, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setAudioTrack(int track) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(track);
                    remote.transact(Stub.TRANSACTION_setAudioTrack, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setClearWhenStop(boolean isClearWhenStop) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isClearWhenStop ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_setClearWhenStop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setCloudDataSource(int songId, String songName, String downLoadPath, String desired_resolution, boolean hevc, boolean play_with_download) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(songId);
                    _data.writeString(songName);
                    _data.writeString(downLoadPath);
                    _data.writeString(desired_resolution);
                    _data.writeInt(hevc ? 1 : 0);
                    _data.writeInt(play_with_download ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_setCloudDataSource, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setDataSource(String url, String platUrl) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(url);
                    _data.writeString(platUrl);
                    remote.transact(Stub.TRANSACTION_setDataSource, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setListDataSource(List<String> urls1, List<String> urls2, int[] playIndex) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringList(urls1);
                    _data.writeStringList(urls2);
                    _data.writeIntArray(playIndex);
                    remote.transact(Stub.TRANSACTION_setListDataSource, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setLooping(boolean isLooping) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isLooping ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_setLooping, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setMute(boolean isMute) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isMute ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_setMute, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setRelayDataSource(int port, String addr, String path) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(port);
                    _data.writeString(addr);
                    _data.writeString(path);
                    remote.transact(Stub.TRANSACTION_setRelayDataSource, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setSurface(Surface surface) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (surface != null) { _data.writeInt(1); surface.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    remote.transact(Stub.TRANSACTION_setSurface, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setTVWindow(int x, int y, int w, int h, boolean visibility, int show_level_type, int degrees) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(x);
                    _data.writeInt(y);
                    _data.writeInt(w);
                    _data.writeInt(h);
                    _data.writeInt(visibility ? 1 : 0);
                    _data.writeInt(show_level_type);
                    _data.writeInt(degrees);
                    remote.transact(Stub.TRANSACTION_setTVWindow, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int setToneValue(int toneValue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(toneValue);
                    remote.transact(Stub.TRANSACTION_setToneValue, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setVGADisplay7k(int x, int y, int w, int h, boolean visibility, int show_level_type, int degrees) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(x);
                    _data.writeInt(y);
                    _data.writeInt(w);
                    _data.writeInt(h);
                    _data.writeInt(visibility ? 1 : 0);
                    _data.writeInt(show_level_type);
                    _data.writeInt(degrees);
                    remote.transact(Stub.TRANSACTION_setVGADisplay7k, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setVGAWindow(int x, int y, int w, int h, boolean visibility, int show_level_type, int degrees) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(x);
                    _data.writeInt(y);
                    _data.writeInt(w);
                    _data.writeInt(h);
                    _data.writeInt(visibility ? 1 : 0);
                    _data.writeInt(show_level_type);
                    _data.writeInt(degrees);
                    remote.transact(Stub.TRANSACTION_setVGAWindow, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setVolume(int value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(value);
                    remote.transact(Stub.TRANSACTION_setVolume, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void showDreamLand(String json) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(json);
                    remote.transact(Stub.TRANSACTION_showDreamLand, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void start() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_start, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getAudioLyrics = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getAudioLyricsByte = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getAudioStreamCount = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getCurrentPosition = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getDecoderId = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getDuration = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getPlayId = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getPlayingSongServerIp = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getVolume = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_hideDreamLand = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_isLooping = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_isMute = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_isPaused = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_isPlaying = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_isPlayingAudio = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_isSongCanChangeAudioChannel = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_isVideoRunning = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_prepareAsync = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_reset = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_resume = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_seekTo = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_selectAudioStream = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_setAudioChannelMode = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_setAudioOutput = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_setAudioStreamType = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_setAudioTrack = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_setClearWhenStop = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_setCloudDataSource = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_setDataSource = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_setListDataSource = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_setLooping = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_setMute = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_setRelayDataSource = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_setSurface = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_setTVWindow = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_setToneValue = IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_setVGADisplay7k = IBinder.FIRST_CALL_TRANSACTION + 39;
        static final int TRANSACTION_setVGAWindow = IBinder.FIRST_CALL_TRANSACTION + 40;
        static final int TRANSACTION_setVolume = IBinder.FIRST_CALL_TRANSACTION + 41;
        static final int TRANSACTION_showDreamLand = IBinder.FIRST_CALL_TRANSACTION + 42;
        static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION + 43;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 44;
    }
}
