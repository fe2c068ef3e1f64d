/*
 * Defines a one-field Wire protobuf message that holds the user id string at tag 1 and is nested
 * inside Device. Builder sets the id and build produces the immutable message; newBuilder copies
 * it back for edits. ADAPTER encodes and decodes, keeping unrecognized tags as unknown fields and
 * writing them back after tag 1. CREATOR parcels the message through the same adapter.
 */
package com.sigmob.sdk.common.models.sigdsp.pb;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import okio.ByteString;

import java.io.IOException;

/**
 * Ids of the device and its user.
 */
public final class DeviceId extends AndroidMessage<DeviceId, DeviceId.Builder> {
  public static final ProtoAdapter<DeviceId> ADAPTER = new ProtoAdapter_DeviceId();

  public static final Parcelable.Creator<DeviceId> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  /**
   * Only Builder starts from this empty string; the constructors take null as well.
   */
  public static final String DEFAULT_USER_ID = "";

  /**
   * the app's user id
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String user_id;

  public DeviceId(String user_id) {
    this(user_id, ByteString.EMPTY);
  }

  /**
   * The superclass keeps the adapter and the unknown-field bytes.
   */
  public DeviceId(String user_id, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.user_id = user_id;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.user_id = user_id;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof DeviceId)) return false;
    DeviceId o = (DeviceId) other;
    // Equal user ids are not enough if one message carries unknown fields the other lacks.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(user_id, o.user_id);
  }

  @Override
  public int hashCode() {
    // The cache field starts at 0. With unknown-field hash h and user_id "a", whose String hash is
    // 97, the result is h*37+97.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (user_id != null ? user_id.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (user_id != null) builder.append(", user_id=").append(user_id);
    // user_id "u1" prints as "DeviceId{user_id=u1}", and a null id as "DeviceId{}".
    return builder.replace(0, 2, "DeviceId{").append('}').toString();
  }

  private static final class ProtoAdapter_DeviceId extends ProtoAdapter<DeviceId> {
    public ProtoAdapter_DeviceId() {
      super(FieldEncoding.LENGTH_DELIMITED, DeviceId.class);
    }

    @Override
    public int encodedSize(DeviceId value) {
      // A null id adds no bytes, matching encode, which skips it.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.user_id)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, DeviceId value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.user_id);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public DeviceId decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Repeated tag-1 entries leave the last value.
          case 1: builder.user_id(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public DeviceId redact(DeviceId value) {
      // Only unknown fields are removed; user_id itself is kept.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<DeviceId, Builder> {
    public String user_id;

    public Builder() {
      user_id = DEFAULT_USER_ID;
    }

    public Builder user_id(String user_id) {
      this.user_id = user_id;
      return this;
    }

    @Override
    public DeviceId build() {
      // The message is created with the unknown fields this builder collected.
      return new DeviceId(user_id, super.buildUnknownFields());
    }
  }
}
