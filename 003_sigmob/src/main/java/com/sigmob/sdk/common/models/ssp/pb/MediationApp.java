/*
 * Holds an app id, a mediation channel id and a string-to-string options map as an immutable
 * protobuf message that can also travel through an Android Parcel. The nested adapter writes tags
 * 1 to 3 and then any retained unknown bytes. It reads them back by filling a Builder whose
 * defaults are 0 and an empty map, then calls build(). newBuilder goes the other way, so an edit
 * is newBuilder, change fields, build.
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
import java.util.Map;

/**
 * app 可上传的信息
 */
public final class MediationApp extends AndroidMessage<MediationApp, MediationApp.Builder> {
  /**
   * One adapter is shared by encoding, decoding, the superclass and CREATOR; it is declared first
   * because CREATOR reads it during static initialisation and would otherwise get null.
   */
  public static final ProtoAdapter<MediationApp> ADAPTER = new ProtoAdapter_MediationApp();

  public static final Parcelable.Creator<MediationApp> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  /**
   * Builder starting value, so a decoded message without tag 1 reads 0 rather than null.
   */
  public static final Integer DEFAULT_APP_ID = 0;

  public static final Integer DEFAULT_MEDIATION_CHANNEL_ID = 0;

  /**
   * app id
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer app_id;

  /**
   * 中介渠道id
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer mediation_channel_id;

  /**
   * 透传信息
   */
  @WireField(
      tag = 3,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final Map<String, String> options;

  /**
   * Produces a message with no unknown fields; use the four-argument form to carry bytes kept from
   * a decode.
   */
  public MediationApp(Integer app_id, Integer mediation_channel_id, Map<String, String> options) {
    this(app_id, mediation_channel_id, options, ByteString.EMPTY);
  }

  public MediationApp(Integer app_id, Integer mediation_channel_id, Map<String, String> options,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.app_id = app_id;
    this.mediation_channel_id = mediation_channel_id;
    // equals, hashCode and toString call methods on options with no null check, so this field is
    // relied on to be non-null.
    this.options = Internal.immutableCopyOf("options", options);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.app_id = app_id;
    builder.mediation_channel_id = mediation_channel_id;
    builder.options = Internal.copyOf("options", options);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof MediationApp)) return false;
    MediationApp o = (MediationApp) other;
    // Unknown fields count toward equality, so two messages with equal known fields but different
    // retained unknown tags are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(app_id, o.app_id)
        && Internal.equals(mediation_channel_id, o.mediation_channel_id)
        && options.equals(o.options);
  }

  @Override
  public int hashCode() {
    // The cached hash uses 0 to mean not yet computed, so a message whose hash really is 0
    // recomputes it on every call. Each step is result*37 plus a field hash, with null as 0: with
    // unknown-field hash h, app_id 5, channel null and empty options, the result is
    // ((h*37+5)*37+0)*37+0.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (app_id != null ? app_id.hashCode() : 0);
      result = result * 37 + (mediation_channel_id != null ? mediation_channel_id.hashCode() : 0);
      result = result * 37 + options.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (app_id != null) builder.append(", app_id=").append(app_id);
    if (mediation_channel_id != null) builder.append(", mediation_channel_id=").append(mediation_channel_id);
    if (!options.isEmpty()) builder.append(", options=").append(options);
    // Every present field was appended with a leading ", ", and replacing the first two characters
    // with the class name removes that extra separator. Example: only app_id=7 gives
    // "MediationApp{app_id=7}". When nothing was appended, replace clamps its end to the empty
    // length and the result is "MediationApp{}".
    return builder.replace(0, 2, "MediationApp{").append('}').toString();
  }

  private static final class ProtoAdapter_MediationApp extends ProtoAdapter<MediationApp> {
    /**
     * Protobuf writes each map entry as its own tag-3 record holding a key and a value.
     */
    private final ProtoAdapter<Map<String, String>> options_adapter = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);

    public ProtoAdapter_MediationApp() {
      // LENGTH_DELIMITED means that when this message is nested in another, it is written as a
      // length prefix followed by its bytes.
      super(FieldEncoding.LENGTH_DELIMITED, MediationApp.class);
    }

    @Override
    public int encodedSize(MediationApp value) {
      // Must match encode field for field, since a length prefix written for this message comes
      // from this sum.
      return ProtoAdapter.UINT32.encodedSizeWithTag(1, value.app_id)
          + ProtoAdapter.UINT32.encodedSizeWithTag(2, value.mediation_channel_id)
          + options_adapter.encodedSizeWithTag(3, value.options)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, MediationApp value) throws IOException {
      ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.app_id);
      ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.mediation_channel_id);
      options_adapter.encodeWithTag(writer, 3, value.options);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public MediationApp decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message's bytes; tags may arrive in any order, and a
      // repeated scalar tag overwrites the earlier value.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // UINT32 lands in a signed Integer, so a wire value of 4294967295 decodes to -1.
          case 1: builder.app_id(ProtoAdapter.UINT32.decode(reader)); break;
          case 2: builder.mediation_channel_id(ProtoAdapter.UINT32.decode(reader)); break;
          // A map arrives as one tag-3 record per entry, so each is merged with putAll; assigning
          // instead would keep only the last entry.
          case 3: builder.options.putAll(options_adapter.decode(reader)); break;
          // An unrecognised tag is read with the raw adapter for its wire type and stored on the
          // builder, so encode can write it back unchanged.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Closes the window opened by beginMessage; the token passed must be the one it returned.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public MediationApp redact(MediationApp value) {
      // Only unknown fields are removed; no known field is marked for redaction, so all three
      // stay.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<MediationApp, Builder> {
    public Integer app_id;

    public Integer mediation_channel_id;

    public Map<String, String> options;

    public Builder() {
      app_id = DEFAULT_APP_ID;
      mediation_channel_id = DEFAULT_MEDIATION_CHANNEL_ID;
      options = Internal.newMutableMap();
    }

    /**
     * app id
     */
    public Builder app_id(Integer app_id) {
      this.app_id = app_id;
      return this;
    }

    /**
     * 中介渠道id
     */
    public Builder mediation_channel_id(Integer mediation_channel_id) {
      this.mediation_channel_id = mediation_channel_id;
      return this;
    }

    /**
     * 透传信息
     */
    public Builder options(Map<String, String> options) {
      // The map is checked, then stored by reference, so changes the caller makes to it before
      // build() still reach the message.
      Internal.checkElementsNotNull(options);
      this.options = options;
      return this;
    }

    @Override
    public MediationApp build() {
      return new MediationApp(app_id, mediation_channel_id, options, super.buildUnknownFields());
    }
  }
}
