/*
 * Wraps a UserModel so Android can pass it through a Parcel, writing its 25 string properties in a
 * fixed order and reading them back in that same order. writeToParcel and the CREATOR each start a
 * fresh IdentityCollection and hand it to the static write or read. That collection maps each
 * instance to an integer key, so an instance already seen in the same pass is written, or
 * returned, as just its key. Because each parcel value is consumed by position, the order of
 * fields in write and read must match exactly.
 */
package com.pelnemex.company.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;

public class UserModel$$Parcelable implements Parcelable {

  /**
   * The wrapped model; getParcel returns this exact reference.
   */
  private UserModel userModel$$0;
  
      @SuppressWarnings("unused")
  public UserModel$$Parcelable(UserModel userModel) {
    this.userModel$$0 = userModel;
  }

  

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // A new IdentityCollection per top-level write means identity keys are only shared within this
    // one call.
    write(userModel$$0, parcel, flags, new IdentityCollection());
      }
    
      public static void write(UserModel userModel, Parcel parcel, int flags, IdentityCollection identity) {
      // getKey returns -1 when this instance has not yet been written through this collection.
      int identityKey = identity.getKey(userModel);
    if (identityKey != -1) {
      // Seen before: only the key goes out, and read maps that key back to the object it built
      // earlier.
      parcel.writeInt(identityKey);
          } else {
      // put registers the model and returns its new key, which is written before the fields so
      // read sees it first.
      parcel.writeInt(identity.put(userModel));
      // This order is the wire format: read must call the setters in exactly this sequence, so the
      // first string is always userActNum and the last is timeLev. A new field has to be added at
      // the same position in both methods.
      parcel.writeString(userModel.getUserActNum());
        parcel.writeString(userModel.getLicenseUrl());
        parcel.writeString(userModel.getAccountName());
        parcel.writeString(userModel.getMainBusiness());
        parcel.writeString(userModel.getScale());
        parcel.writeString(userModel.getUpdateAt());
        parcel.writeString(userModel.getRemark());
        parcel.writeString(userModel.getCreateAt());
        parcel.writeString(userModel.getPassword());
        parcel.writeString(userModel.getUnReadMsgNum());
        parcel.writeString(userModel.getCreditCode());
        parcel.writeString(userModel.getVipLev());
        parcel.writeString(userModel.getCompanyNature());
        parcel.writeString(userModel.getTimeCoin());
        parcel.writeString(userModel.getIntroduction());
        parcel.writeString(userModel.getAddress());
        parcel.writeString(userModel.getContactTelephone());
        parcel.writeString(userModel.getContactEmail());
        parcel.writeString(userModel.getContactName());
        parcel.writeString(userModel.getTelephone());
        parcel.writeString(userModel.getUserId());
        parcel.writeString(userModel.getLogoUrl());
        parcel.writeString(userModel.getName());
        parcel.writeString(userModel.getRemoveState());
        parcel.writeString(userModel.getTimeLev());
          }
    }
  
      public static UserModel read(Parcel parcel, IdentityCollection identity) {
      // Every entry begins with the identity key that write put first.
      int identityKey = parcel.readInt();
    if (identity.containsKey(identityKey)) {
      // A key that is still reserved belongs to an object whose read has not finished yet, so
      // reading stops with an exception.
      if (identity.isReserved(identityKey)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
          }
      // A key already filled in returns the instance built earlier instead of reading any fields.
      return (UserModel) identity.get(identityKey);
        }
    
      // The key is reserved and the empty model is stored under it before any fields are read, so
      // a nested reference to it can resolve.
      int reservation = identity.reserve();
    UserModel userModel = new UserModel();
    identity.put(reservation, userModel);
    userModel.setUserActNum(parcel.readString());
    userModel.setLicenseUrl(parcel.readString());
    userModel.setAccountName(parcel.readString());
    userModel.setMainBusiness(parcel.readString());
    userModel.setScale(parcel.readString());
    userModel.setUpdateAt(parcel.readString());
    userModel.setRemark(parcel.readString());
    userModel.setCreateAt(parcel.readString());
    userModel.setPassword(parcel.readString());
    userModel.setUnReadMsgNum(parcel.readString());
    userModel.setCreditCode(parcel.readString());
    userModel.setVipLev(parcel.readString());
    userModel.setCompanyNature(parcel.readString());
    userModel.setTimeCoin(parcel.readString());
    userModel.setIntroduction(parcel.readString());
    userModel.setAddress(parcel.readString());
    userModel.setContactTelephone(parcel.readString());
    userModel.setContactEmail(parcel.readString());
    userModel.setContactName(parcel.readString());
    userModel.setTelephone(parcel.readString());
    userModel.setUserId(parcel.readString());
    userModel.setLogoUrl(parcel.readString());
    userModel.setName(parcel.readString());
    userModel.setRemoveState(parcel.readString());
    userModel.setTimeLev(parcel.readString());
      // The model is also stored under the key read from the parcel; later entries that carry only
      // this key find it through the check above.
      identity.put(identityKey, userModel);
    return userModel;
    }
  

  public UserModel getParcel() {
    return userModel$$0;
  }

public static final Parcelable.Creator<UserModel$$Parcelable> CREATOR = new Parcelable.Creator<UserModel$$Parcelable>() {
      @SuppressWarnings({
        "unchecked"
      })
    @Override
    public UserModel$$Parcelable createFromParcel(Parcel parcel) {
      // Each createFromParcel uses its own IdentityCollection, matching the fresh one used in
      // writeToParcel.
      return new UserModel$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public UserModel$$Parcelable[] newArray(int size) {
      // The array's slots are all null until the caller fills them.
      return new UserModel$$Parcelable[size];
    }
  };
}
