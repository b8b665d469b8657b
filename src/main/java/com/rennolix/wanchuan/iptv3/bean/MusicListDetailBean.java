/*
 * Song record that Android can pass between components as a Parcelable. writeToParcel writes the
 * thirteen song fields in a fixed order, and CREATOR rebuilds an instance through the Parcel
 * constructor, which reads them back in that same order. The isPlaying and isHasFocus flags are
 * not written, so a copy made through CREATOR starts with both false. The only constructor takes a
 * Parcel and the class is final, so outside this package new instances come from CREATOR.
 */
package com.rennolix.wanchuan.iptv3.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class MusicListDetailBean implements Parcelable {

    private String album;
    private int albumId;
    private String composition;
    private String filePath;
    private int id;
    private String imgPath;
    private String issueYear;
    private String lyric;
    private String lyrics;
    private String singer;
    private String songName;
    private String songRhythm;
    private String sourceAlbum;

    /**
     * A Parcel has no field names, so reads must match writeToParcel one for one in order and
     * type. For example, moving albumId after composition in only one of the two methods makes the
     * int read pull from string data and shifts every later field.
     */
    protected MusicListDetailBean(Parcel in) {
        album = in.readString();
        albumId = in.readInt();
        composition = in.readString();
        filePath = in.readString();
        id = in.readInt();
        imgPath = in.readString();
        issueYear = in.readString();
        lyric = in.readString();
        lyrics = in.readString();
        singer = in.readString();
        songName = in.readString();
        songRhythm = in.readString();
        sourceAlbum = in.readString();
    }

    /**
     * Android looks up this public static final field by the name CREATOR to unparcel the type;
     * newArray returns an array of the given size whose slots are all null.
     */
    public static final Creator<MusicListDetailBean> CREATOR = new Creator<MusicListDetailBean>() {
        @Override
        public MusicListDetailBean createFromParcel(Parcel in) {
            return new MusicListDetailBean(in);
        }

        @Override
        public MusicListDetailBean[] newArray(int size) {
            return new MusicListDetailBean[size];
        }
    };

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getComposition() {
        return composition;
    }

    public void setComposition(String composition) {
        this.composition = composition;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getIssueYear() {
        return issueYear;
    }

    public void setIssueYear(String issueYear) {
        this.issueYear = issueYear;
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongRhythm() {
        return songRhythm;
    }

    public void setSongRhythm(String songRhythm) {
        this.songRhythm = songRhythm;
    }

    public String getSourceAlbum() {
        return sourceAlbum;
    }

    public void setSourceAlbum(String sourceAlbum) {
        this.sourceAlbum = sourceAlbum;
    }

    /**
     * 是否正在播放
     */
    private boolean isPlaying;

    /**
     * Set only through setPlaying; nothing here ties it to isHasFocus or to any other song.
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    /**
     * 是否获得焦点
     */
    private boolean isHasFocus;

    public boolean isHasFocus() {
        return isHasFocus;
    }

    public void setHasFocus(boolean hasFocus) {
        isHasFocus = hasFocus;
    }

    @Override
    public int describeContents() {
        // Returns 0 because every parcelled field is a String or an int, with no file descriptors
        // that would call for CONTENTS_FILE_DESCRIPTOR.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not used here; writeString also accepts null, which the matching readString
        // returns as null.
        dest.writeString(album);
        dest.writeInt(albumId);
        dest.writeString(composition);
        dest.writeString(filePath);
        dest.writeInt(id);
        dest.writeString(imgPath);
        dest.writeString(issueYear);
        dest.writeString(lyric);
        dest.writeString(lyrics);
        dest.writeString(singer);
        dest.writeString(songName);
        dest.writeString(songRhythm);
        dest.writeString(sourceAlbum);
    }
}
