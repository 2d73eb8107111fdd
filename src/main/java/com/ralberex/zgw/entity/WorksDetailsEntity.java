/*
 * Holds one work's details as plain fields and carries them through a Parcel. writeToParcel puts
 * out twelve values, and the Parcel constructor, reached through CREATOR, reads them back in the
 * same sequence. String fields may be null, because Parcel writes a null string and reads it back
 * as null.
 */
package com.ralberex.zgw.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A work's details (GET /api/art/{id}); field names are the server's JSON keys. Parcelable, as it
 * travels between screens under "art_info".
 */
public class WorksDetailsEntity implements Parcelable {
    private int id;
    private String name;
    private String author;
    private int author_id;
    private int pic_id;
    /**
     * guohua, shufa or youhua; it prefixes the names of saved files.
     */
    private String type;
    private String url;
    private String dynasty_cn;
    private int views;
    private String size;
    private String collecting;
    private String backgrounds;

    /**
     * Needed because the Parcel constructor removes the implicit default one. Without it,
     * reflective creation such as BaseUtil's getDeclaredConstructor().newInstance() would fail.
     */
    public WorksDetailsEntity() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected WorksDetailsEntity(Parcel in) {
        id = in.readInt();
        name = in.readString();
        author = in.readString();
        author_id = in.readInt();
        pic_id = in.readInt();
        type = in.readString();
        url = in.readString();
        dynasty_cn = in.readString();
        views = in.readInt();
        size = in.readString();
        collecting = in.readString();
        backgrounds = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding, removing or reordering a field means changing this method and the Parcel
        // constructor together. A mismatch shifts every later read, e.g. an int would be read
        // where a string was written.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(author);
        dest.writeInt(author_id);
        dest.writeInt(pic_id);
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(dynasty_cn);
        dest.writeInt(views);
        dest.writeString(size);
        dest.writeString(collecting);
        dest.writeString(backgrounds);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are needed.
        return 0;
    }

    /**
     * Parcelable requires this public static field named CREATOR. Android uses it to rebuild
     * single instances and arrays when the object is read back from an Intent or Bundle.
     */
    public static final Creator<WorksDetailsEntity> CREATOR = new Creator<WorksDetailsEntity>() {
        @Override
        public WorksDetailsEntity createFromParcel(Parcel in) {
            return new WorksDetailsEntity(in);
        }

        @Override
        public WorksDetailsEntity[] newArray(int size) {
            return new WorksDetailsEntity[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public int getAuthor_id() {
        return author_id;
    }

    public int getPic_id() {
        return pic_id;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getDynasty_cn() {
        return dynasty_cn;
    }

    public int getViews() {
        return views;
    }

    public String getSize() {
        return size;
    }

    public String getCollecting() {
        return collecting;
    }

    public String getBackgrounds() {
        return backgrounds;
    }
}
