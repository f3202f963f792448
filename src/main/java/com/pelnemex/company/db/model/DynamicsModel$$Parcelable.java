package com.pelnemex.company.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelnemex.company.servermodel.dynamics.Pic;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

/**
 * Carries a DynamicsModel through a Parcel. read and write must handle the fields in exactly the
 * same order. A new field has to go at the same position in both.
 */
public class DynamicsModel$$Parcelable implements Parcelable {

    public static final Parcelable.Creator<DynamicsModel$$Parcelable> CREATOR = new Parcelable.Creator<DynamicsModel$$Parcelable>() {
        @Override
        public DynamicsModel$$Parcelable createFromParcel(Parcel parcel) {
            return new DynamicsModel$$Parcelable(DynamicsModel$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public DynamicsModel$$Parcelable[] newArray(int size) {
            return new DynamicsModel$$Parcelable[size];
        }
    };
    private DynamicsModel dynamicsModel;

    public DynamicsModel$$Parcelable(DynamicsModel dynamicsModel) {
        this.dynamicsModel = dynamicsModel;
    }

    /**
     * Reads a {@link DynamicsModel} from the parcel, reusing an instance already tracked by the identity collection.
     *
     * @param input    The {@link android.os.Parcel Parcel} instance that the model will be read from.
     * @param identity {@link IdentityCollection} used to track parceled objects.
     * @return The read model.
     */
    public static DynamicsModel read(Parcel input, IdentityCollection identity) {
        // The first int is the identity index. A known index means this instance was already read
        // from this parcel, and it is returned as is.
        int index = input.readInt();
        if (identity.containsKey(index)) {
            // A reserved but unfilled index means the object refers back to itself while it is
            // still being built.
            if (identity.isReserved(index)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (DynamicsModel) identity.get(index);
            }
        }
        // Reserving an index before the fields are read lets later references point to this
        // output.
        int assignedIndex = identity.reserve();
        DynamicsModel output = new DynamicsModel();
        identity.put(assignedIndex, output);
        output.setLatitude((input.readString()));
        output.setUserName((input.readString()));
        output.setLikeState((input.readString()));
        output.setUserId((input.readString()));
        output.setLogoUrl((input.readString()));
        output.setCreateAt((input.readString()));
        output.setContent((input.readString()));
        output.setLikeNum((input.readString()));
        output.setCommentNum((input.readString()));
        output.setDynamicsId((input.readString()));
        ArrayList<Pic> composable$picList = null;
        // a negative length marks a null list
        int length$picList = input.readInt();
        if (length$picList < 0) {
            composable$picList = null;
        } else {
            // A length of 0 gives an empty list, which stays distinct from null.
            composable$picList = new ArrayList<Pic>(length$picList);
            for (int i$picList = 0; i$picList < length$picList; i$picList++) {
                Pic element;
                // Elements go through Serializable, so Pic must implement it.
                element = (Pic) input.readSerializable();
                composable$picList.add(element);
            }
        }
        output.setPicList(composable$picList);
        output.setLocation((input.readString()));
        output.setShareUrl((input.readString()));
        output.setLongitude((input.readString()));
        // Stored under the parcel's index so later occurrences of that index return this same
        // object.
        identity.put(index, output);
        return output;
    }

    /**
     * Writes a {@link DynamicsModel} to the parcel, or only its index when the instance was already written.
     *
     * @param input    The {@link DynamicsModel} instance to write.
     * @param output   The {@link android.os.Parcel Parcel} instance that the model will be written to.
     * @param flags    Additional flags about how the object should be written.
     * @param identity {@link IdentityCollection} used to track parceled objects.
     */
    public static void write(final DynamicsModel input, Parcel output, int flags, IdentityCollection identity) {
        // -1 means this instance has not been written yet in this parcel.
        int existingIndex = identity.getKey(input);
        if (existingIndex != -1) {
            output.writeInt(existingIndex);
        } else {
            int assignedIndex = identity.put(input);
            output.writeInt(assignedIndex);
            output.writeString((input.getLatitude()));
            output.writeString((input.getUserName()));
            output.writeString((input.getLikeState()));
            output.writeString((input.getUserId()));
            output.writeString((input.getLogoUrl()));
            output.writeString((input.getCreateAt()));
            output.writeString((input.getContent()));
            output.writeString((input.getLikeNum()));
            output.writeString((input.getCommentNum()));
            output.writeString((input.getDynamicsId()));
            // Writes -1 for null, otherwise the size then the elements. For example, 3 pictures
            // write 3 followed by 3 serialized Pic objects.
            if (input.getPicList() == null) {
                output.writeInt(-1);
            } else {
                output.writeInt(input.getPicList().size());
                for (Pic picListElement : input.getPicList()) {
                    output.writeSerializable(picListElement);
                }
            }
            output.writeString((input.getLocation()));
            output.writeString((input.getShareUrl()));
            output.writeString((input.getLongitude()));
        }
    }

    public DynamicsModel getParcel() {
        return dynamicsModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh IdentityCollection is used per call, so shared instances are tracked only within
        // one writeToParcel.
        write(dynamicsModel, parcel, flags, new IdentityCollection());
    }
}
