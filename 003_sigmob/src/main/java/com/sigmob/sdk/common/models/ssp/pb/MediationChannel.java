/*
 * Holds a mediation channel's id, name, an expire time and a flag for an extra close callback as
 * an immutable protobuf message that can also be passed through an Android Parcel. Data enters
 * either through the constructors or through the adapter's decode. decode starts a Builder at the
 * defaults 0, "", 0 and false and overwrites whichever tags 1 to 4 appear. encode writes the same
 * tags back in order, then the unknown bytes decode kept. newBuilder and build convert between
 * message and builder, and that pair is the way to change a value.
 */
package com.sigmob.sdk.common.models.ssp.pb;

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
 * 中介渠道
 */
public final class MediationChannel extends AndroidMessage<MediationChannel, MediationChannel.Builder> {
  /**
   * Declared before CREATOR because CREATOR reads it while the class initialises; the adapter is
   * also handed to the superclass by each instance.
   */
  public static final ProtoAdapter<MediationChannel> ADAPTER = new ProtoAdapter_MediationChannel();

  public static final Parcelable.Creator<MediationChannel> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  /**
   * These four defaults feed only the Builder. A message from the public constructor keeps
   * whatever was passed, including null, while a decoded one never has null fields.
   */
  public static final Integer DEFAULT_CHANNEL_ID = 0;

  public static final String DEFAULT_NAME = "";

  public static final Integer DEFAULT_AD_EXPIRE_TIME = 0;

  public static final Boolean DEFAULT_ENABLE_EXTRA_CLOSE_CALLBACK = false;

  /**
   * 中介渠道 id
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer channel_id;

  /**
   * 中介渠道名称
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String name;

  /**
   * 过期时间
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer ad_expire_time;

  /**
   * 额外的 close 事件，默认 false
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean enable_extra_close_callback;

  /**
   * Leaves unknown fields empty; decode uses the other constructor through build() to keep
   * unrecognised tags.
   */
  public MediationChannel(Integer channel_id, String name, Integer ad_expire_time, Boolean enable_extra_close_callback) {
    this(channel_id, name, ad_expire_time, enable_extra_close_callback, ByteString.EMPTY);
  }

  public MediationChannel(Integer channel_id, String name, Integer ad_expire_time,
      Boolean enable_extra_close_callback, ByteString unknownFields) {
    // The unknown bytes are kept for equals, hashCode, encode and newBuilder.
    super(ADAPTER, unknownFields);
    this.channel_id = channel_id;
    this.name = name;
    this.ad_expire_time = ad_expire_time;
    this.enable_extra_close_callback = enable_extra_close_callback;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.channel_id = channel_id;
    builder.name = name;
    builder.ad_expire_time = ad_expire_time;
    builder.enable_extra_close_callback = enable_extra_close_callback;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof MediationChannel)) return false;
    MediationChannel o = (MediationChannel) other;
    // Null-safe field comparisons, so two messages both lacking name are equal on that field;
    // differing unknown bytes alone still make them unequal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(channel_id, o.channel_id)
        && Internal.equals(name, o.name)
        && Internal.equals(ad_expire_time, o.ad_expire_time)
        && Internal.equals(enable_extra_close_callback, o.enable_extra_close_callback);
  }

  @Override
  public int hashCode() {
    // A stored 0 means not yet computed, so a hash that genuinely totals 0 is recomputed every
    // call. Each step multiplies by 37 and adds a field hash with null as 0, in the fixed order
    // unknown fields, channel_id, name, ad_expire_time, flag.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (channel_id != null ? channel_id.hashCode() : 0);
      result = result * 37 + (name != null ? name.hashCode() : 0);
      result = result * 37 + (ad_expire_time != null ? ad_expire_time.hashCode() : 0);
      result = result * 37 + (enable_extra_close_callback != null ? enable_extra_close_callback.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (channel_id != null) builder.append(", channel_id=").append(channel_id);
    if (name != null) builder.append(", name=").append(name);
    if (ad_expire_time != null) builder.append(", ad_expire_time=").append(ad_expire_time);
    if (enable_extra_close_callback != null) builder.append(", enable_extra_close_callback=").append(enable_extra_close_callback);
    // Fields are appended with a leading ", " that replace then swaps for "MediationChannel{". For
    // example, channel_id 3 and name "x" give "MediationChannel{channel_id=3, name=x}". An empty
    // name still prints as "name=" because only null is skipped.
    return builder.replace(0, 2, "MediationChannel{").append('}').toString();
  }

  private static final class ProtoAdapter_MediationChannel extends ProtoAdapter<MediationChannel> {
    public ProtoAdapter_MediationChannel() {
      // LENGTH_DELIMITED makes an embedding message write this one as a length prefix followed by
      // its bytes.
      super(FieldEncoding.LENGTH_DELIMITED, MediationChannel.class);
    }

    @Override
    public int encodedSize(MediationChannel value) {
      // Must list the same fields and adapters as encode, because a parent's length prefix for
      // this message comes from this sum.
      return ProtoAdapter.UINT32.encodedSizeWithTag(1, value.channel_id)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.name)
          + ProtoAdapter.UINT32.encodedSizeWithTag(3, value.ad_expire_time)
          + ProtoAdapter.BOOL.encodedSizeWithTag(4, value.enable_extra_close_callback)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, MediationChannel value) throws IOException {
      ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.channel_id);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name);
      ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.ad_expire_time);
      ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.enable_extra_close_callback);
      // Unknown bytes go last, after the known tags, so a round trip keeps tags this class does
      // not model.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public MediationChannel decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Stops when nextTag returns -1 at the end of this message; a tag seen twice keeps its last
      // value.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // UINT32 lands in a signed Integer, so values above 2147483647 read as negative, for
          // example 4294967295 as -1.
          case 1: builder.channel_id(ProtoAdapter.UINT32.decode(reader)); break;
          case 2: builder.name(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.ad_expire_time(ProtoAdapter.UINT32.decode(reader)); break;
          case 4: builder.enable_extra_close_callback(ProtoAdapter.BOOL.decode(reader)); break;
          // An unrecognised tag is read by the raw adapter of its wire type and saved on the
          // builder for later re-encoding.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Must receive the token from beginMessage so the reader can pop back to the enclosing
      // message.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public MediationChannel redact(MediationChannel value) {
      // Only unknown fields are cleared; id, name, expire time and flag are all kept.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<MediationChannel, Builder> {
    public Integer channel_id;

    public String name;

    public Integer ad_expire_time;

    public Boolean enable_extra_close_callback;

    /**
     * These defaults are the starting point for decode, so a missing tag yields 0, "", 0 or false.
     */
    public Builder() {
      channel_id = DEFAULT_CHANNEL_ID;
      name = DEFAULT_NAME;
      ad_expire_time = DEFAULT_AD_EXPIRE_TIME;
      enable_extra_close_callback = DEFAULT_ENABLE_EXTRA_CLOSE_CALLBACK;
    }

    /**
     * 中介渠道 id
     */
    public Builder channel_id(Integer channel_id) {
      this.channel_id = channel_id;
      return this;
    }

    /**
     * 中介渠道名称
     */
    public Builder name(String name) {
      this.name = name;
      return this;
    }

    /**
     * 过期时间
     */
    public Builder ad_expire_time(Integer ad_expire_time) {
      this.ad_expire_time = ad_expire_time;
      return this;
    }

    /**
     * 额外的 close 事件，默认 false
     */
    public Builder enable_extra_close_callback(Boolean enable_extra_close_callback) {
      this.enable_extra_close_callback = enable_extra_close_callback;
      return this;
    }

    @Override
    public MediationChannel build() {
      // buildUnknownFields returns the bytes gathered by addUnknownField and addUnknownFields.
      return new MediationChannel(channel_id, name, ad_expire_time, enable_extra_close_callback, super.buildUnknownFields());
    }
  }
}
