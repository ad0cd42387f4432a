package n2;

/**
 * A song to play: its id and name, and the audio track numbers of its accompaniment and original.
 */
public class SongMedia {
    private int songId;
    private String songName = "";
    private int acc;
    private int org;

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public int getAcc() {
        return acc;
    }

    public void setAcc(int acc) {
        this.acc = acc;
    }

    public int getOrg() {
        return org;
    }

    public void setOrg(int org) {
        this.org = org;
    }

    @Override
    public String toString() {
        return "SongMedia{songId=" + songId + ", songName='" + songName + "', acc=" + acc + ", org=" + org + '}';
    }
}
