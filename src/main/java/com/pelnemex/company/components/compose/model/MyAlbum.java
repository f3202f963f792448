/*
 * Parcelable, sortable snapshot of one media item's metadata, filled either from an AlbumFile or
 * from a Parcel. The AlbumFile constructor copies the fields one by one and keeps the source
 * object. The Parcel constructor and writeToParcel carry the fields in one fixed order that each
 * side must mirror. Sorting through compareTo puts the most recently added item first, and equals
 * matches an AlbumFile by its path.
 */
package com.pelnemex.company.components.compose.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.yanzhenjie.album.AlbumFile;

public class MyAlbum implements Parcelable, Comparable {
    /**
     * 照片在相册中的id
     */
    private int albumId;
    /**
     * 图片地址
     */
    private String path;
    /**
     * 图片名字
     */
    private String name;
    /**
     * 标题
     */
    private String title;
    /**
     * 相册id
     */
    private int bucketId;
    /**
     * 相册名
     */
    private String bucketName;
    /**
     * 图片类型
     */
    private String mimeType;
    /**
     * 添加时间;
     */
    private long addDate;
    /**
     * 修改时间
     */
    private long modifyDate;
    /**
     * 纬度
     */
    private float latitude;
    /**
     * 经度
     */
    private float longitude;
    /**
     * 文件大小
     */
    private long size;
    /**
     * 时长
     */
    private long duration;
    private String extra;
    /**
     * 图片缩图
     */
    private String thumbPath;
    /**
     * 图片宽度
     */
    private int width;
    /**
     * 图片高度
     */
    private int height;
    /**
     * 媒体类型
     */
    private int mediaType;

    /**
     * 是否选中
     */
    private boolean checked;

    private AlbumFile albumFile;

    public MyAlbum() {
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field on only one side shifts every later value. The albumFile reference is not
     * among them.
     */
    protected MyAlbum(Parcel in) {
        albumId = in.readInt();
        path = in.readString();
        name = in.readString();
        title = in.readString();
        bucketId = in.readInt();
        bucketName = in.readString();
        mimeType = in.readString();
        addDate = in.readLong();
        modifyDate = in.readLong();
        latitude = in.readFloat();
        longitude = in.readFloat();
        size = in.readLong();
        duration = in.readLong();
        extra = in.readString();
        thumbPath = in.readString();
        width = in.readInt();
        height = in.readInt();
        mediaType = in.readInt();
        // Any nonzero byte reads as true; writeToParcel writes 1 or 0.
        checked = in.readByte() != 0;
    }

    /**
     * Parcelable requires this to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<MyAlbum> CREATOR = new Creator<MyAlbum>() {
        @Override
        public MyAlbum createFromParcel(Parcel in) {
            return new MyAlbum(in);
        }

        @Override
        public MyAlbum[] newArray(int size) {
            return new MyAlbum[size];
        }
    };

    /**
     * A null albumFile leaves every field at its default. albumId and extra are not copied from
     * the source, so they stay 0 and null.
     */
    public MyAlbum(AlbumFile albumFile) {

        if (albumFile != null) {
            this.albumFile = albumFile;
            path = albumFile.getPath();
            name = albumFile.getName();
            title = albumFile.getTitle();
            bucketId = albumFile.getBucketId();
            bucketName = albumFile.getBucketName();
            mimeType = albumFile.getMimeType();
            addDate = albumFile.getAddDate();
            modifyDate = albumFile.getModifyDate();
            latitude = albumFile.getLatitude();
            longitude = albumFile.getLongitude();
            size = albumFile.getSize();
            duration = albumFile.getDuration();
            thumbPath = albumFile.getThumbPath();
            width = albumFile.getWidth();
            height = albumFile.getHeight();
            mediaType = albumFile.getMediaType();
            checked = albumFile.isChecked();
        }
    }


    /**
     * Subtracts this item's addDate from the other's and clamps the long result to plus or minus
     * Integer.MAX_VALUE so it fits an int. Example: this 100, other 300 gives 200, which is
     * positive, so this item sorts after the newer one and a sort runs newest first.
     */
    public int compareByAddDate(MyAlbum another) {
        long difference = another.getAddDate() - getAddDate();
        return difference > Integer.MAX_VALUE ? Integer.MAX_VALUE : difference < -Integer.MAX_VALUE ? -Integer.MAX_VALUE : (int) difference;
    }


    public String getPath() {
        return path;
    }

    public long getAddDate() {
        return addDate;
    }

    @Override
    public int compareTo(Object o) {
        // The cast is unchecked, so comparing with anything but a MyAlbum throws
        // ClassCastException.
        return compareByAddDate((MyAlbum) o);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Only an AlbumFile argument is compared by path, and only when both paths are non-empty.
        // Any other argument, including another MyAlbum, falls back to identity.
        if (obj != null && obj instanceof AlbumFile) {
            AlbumFile other = (AlbumFile) obj;
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(other.getPath()))
                return path.equals(other.getPath());
        }
        return super.equals(obj);
    }


    @Override
    public int hashCode() {
        // The two ints are added before the string is joined. For example, albumId 3, bucketId 4
        // and path "/a" hash the string "7/a".
        return (albumId + bucketId + path).hashCode();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(albumId);
        parcel.writeString(path);
        parcel.writeString(name);
        parcel.writeString(title);
        parcel.writeInt(bucketId);
        parcel.writeString(bucketName);
        parcel.writeString(mimeType);
        parcel.writeLong(addDate);
        parcel.writeLong(modifyDate);
        parcel.writeFloat(latitude);
        parcel.writeFloat(longitude);
        parcel.writeLong(size);
        parcel.writeLong(duration);
        parcel.writeString(extra);
        parcel.writeString(thumbPath);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeInt(mediaType);
        parcel.writeByte((byte) (checked ? 1 : 0));
    }
}
