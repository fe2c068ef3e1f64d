/*
 * Defines a Wire protobuf message for the requesting device. Tag 1 is a nested DeviceId, and tags
 * 2 and 3 hold the OS version and model as strings. Builder fills the fields and build creates the
 * immutable message; DeviceId.ADAPTER handles the nested field in size, encode, decode and redact.
 * CREATOR parcels through ADAPTER, and unknown tags are kept and written back after the known
 * fields.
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
 * The device that shows the ads.
 */
public final class Device extends AndroidMessage<Device, Device.Builder> {
  public static final ProtoAdapter<Device> ADAPTER = new ProtoAdapter_Device();

  public static final Parcelable.Creator<Device> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  /**
   * Builder uses these empty strings as starting values; did has no default and stays null until
   * set.
   */
  public static final String DEFAULT_OS_VERSION = "";

  public static final String DEFAULT_MODEL = "";

  @WireField(
      tag = 1,
      adapter = "com.sigmob.sdk.common.models.sigdsp.pb.DeviceId#ADAPTER"
  )
  public final DeviceId did;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String os_version;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String model;

  public Device(DeviceId did, String os_version, String model) {
    this(did, os_version, model, ByteString.EMPTY);
  }

  /**
   * The fields are assigned as given, so a direct caller may leave any of them null.
   */
  public Device(DeviceId did, String os_version, String model, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.did = did;
    this.os_version = os_version;
    this.model = model;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // The DeviceId is shared with the builder rather than copied, which works because the message
    // is immutable.
    builder.did = did;
    builder.os_version = os_version;
    builder.model = model;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Device)) return false;
    Device o = (Device) other;
    // did compares with DeviceId.equals, which includes that message's own unknown fields.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(did, o.did)
        && Internal.equals(os_version, o.os_version)
        && Internal.equals(model, o.model);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // A null did or string adds 0 at its step, so with unknown-field hash h and all fields null
      // the result is h*37*37*37.
      result = result * 37 + (did != null ? did.hashCode() : 0);
      result = result * 37 + (os_version != null ? os_version.hashCode() : 0);
      result = result * 37 + (model != null ? model.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (did != null) builder.append(", did=").append(did);
    if (os_version != null) builder.append(", os_version=").append(os_version);
    if (model != null) builder.append(", model=").append(model);
    // For model "m" alone this prints "Device{model=m}"; a present did appears in its own toString
    // form, "did=DeviceId{...}".
    return builder.replace(0, 2, "Device{").append('}').toString();
  }

  private static final class ProtoAdapter_Device extends ProtoAdapter<Device> {
    public ProtoAdapter_Device() {
      super(FieldEncoding.LENGTH_DELIMITED, Device.class);
    }

    @Override
    public int encodedSize(Device value) {
      // DeviceId.ADAPTER counts the nested message's tag, length prefix and body, so its size must
      // agree with what it encodes.
      return DeviceId.ADAPTER.encodedSizeWithTag(1, value.did)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.os_version)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.model)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Device value) throws IOException {
      DeviceId.ADAPTER.encodeWithTag(writer, 1, value.did);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.os_version);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.model);
      // Unknown fields are written last, after the known tags.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Device decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A second tag-1 entry replaces the first DeviceId through the setter; the two are not
          // merged.
          case 1: builder.did(DeviceId.ADAPTER.decode(reader)); break;
          case 2: builder.os_version(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.model(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // The field's wire encoding picks the raw adapter that reads or skips it, keeping the
            // reader aligned.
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
    public Device redact(Device value) {
      Builder builder = value.newBuilder();
      // The nested id is redacted by its own adapter, which drops only its unknown fields, and
      // both strings stay.
      if (builder.did != null) builder.did = DeviceId.ADAPTER.redact(builder.did);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<Device, Builder> {
    public DeviceId did;

    public String os_version;

    public String model;

    /**
     * did is not initialized, so building without setting it gives a Device with a null did, which
     * encode leaves out.
     */
    public Builder() {
      os_version = DEFAULT_OS_VERSION;
      model = DEFAULT_MODEL;
    }

    public Builder did(DeviceId did) {
      this.did = did;
      return this;
    }

    public Builder os_version(String os_version) {
      this.os_version = os_version;
      return this;
    }

    public Builder model(String model) {
      this.model = model;
      return this;
    }

    @Override
    public Device build() {
      // The Device is created with the unknown fields gathered in this builder.
      return new Device(did, os_version, model, super.buildUnknownFields());
    }
  }
}
