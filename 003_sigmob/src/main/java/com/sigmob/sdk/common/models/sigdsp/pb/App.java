/*
 * Defines an immutable protobuf message describing the requesting app: three string fields at tags
 * 1 to 3, encoded with the Wire library. Builder collects values and build creates the message,
 * while newBuilder goes the other way for edits. ADAPTER handles encoding, decoding and redaction,
 * and CREATOR parcels through it. Bytes under tags other than 1 to 3 are kept as unknown fields,
 * take part in equals and hashCode, and are written back after the known fields.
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
 * The app that asks for ads.
 */
public final class App extends AndroidMessage<App, App.Builder> {
  public static final ProtoAdapter<App> ADAPTER = new ProtoAdapter_App();

  public static final Parcelable.Creator<App> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  /**
   * These empty defaults are used only by Builder; the constructors store whatever they are given,
   * including null.
   */
  public static final String DEFAULT_APP_ID = "";

  public static final String DEFAULT_APP_PACKAGE = "";

  public static final String DEFAULT_APP_VERSION = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String app_id;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String app_package;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String app_version;

  public App(String app_id, String app_package, String app_version) {
    this(app_id, app_package, app_version, ByteString.EMPTY);
  }

  public App(String app_id, String app_package, String app_version, ByteString unknownFields) {
    // The superclass holds the adapter and the unknown-field bytes; ByteString.EMPTY from the
    // short constructor means there are none.
    super(ADAPTER, unknownFields);
    this.app_id = app_id;
    this.app_package = app_package;
    this.app_version = app_version;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.app_id = app_id;
    builder.app_package = app_package;
    builder.app_version = app_version;
    // Unknown fields are copied into the builder too, so a rebuilt message keeps them unless
    // clearUnknownFields is called.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof App)) return false;
    App o = (App) other;
    // Internal.equals treats two nulls as equal, so a message whose fields were left unset equals
    // another with the same gaps.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(app_id, o.app_id)
        && Internal.equals(app_package, o.app_package)
        && Internal.equals(app_version, o.app_version);
  }

  @Override
  public int hashCode() {
    // With unknown-field hash h and all three strings null, the result is h*37*37*37, which is
    // h*50653. Each non-null string adds its own hash at its step.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (app_id != null ? app_id.hashCode() : 0);
      result = result * 37 + (app_package != null ? app_package.hashCode() : 0);
      result = result * 37 + (app_version != null ? app_version.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (app_id != null) builder.append(", app_id=").append(app_id);
    if (app_package != null) builder.append(", app_package=").append(app_package);
    if (app_version != null) builder.append(", app_version=").append(app_version);
    // For id "x", a null package and version "1", this yields "App{app_id=x, app_version=1}"; the
    // null field is simply left out.
    return builder.replace(0, 2, "App{").append('}').toString();
  }

  private static final class ProtoAdapter_App extends ProtoAdapter<App> {
    public ProtoAdapter_App() {
      super(FieldEncoding.LENGTH_DELIMITED, App.class);
    }

    @Override
    public int encodedSize(App value) {
      // Null strings add nothing to the size, matching encode, which writes nothing for them.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.app_id)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.app_package)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.app_version)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, App value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.app_id);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.app_package);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.app_version);
      // Unknown fields go last, after the three known tags, whatever position they had in the
      // decoded input.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public App decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // If a tag appears more than once, the later value replaces the earlier one through the
      // setter.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.app_id(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.app_package(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.app_version(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // The field's wire encoding decides which raw adapter can skip or read the value, so
            // fields from a newer schema are carried along intact.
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
    public App redact(App value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<App, Builder> {
    public String app_id;

    public String app_package;

    public String app_version;

    /**
     * A fresh builder starts from empty strings rather than null, so building without setters
     * gives three empty strings.
     */
    public Builder() {
      app_id = DEFAULT_APP_ID;
      app_package = DEFAULT_APP_PACKAGE;
      app_version = DEFAULT_APP_VERSION;
    }

    public Builder app_id(String app_id) {
      this.app_id = app_id;
      return this;
    }

    public Builder app_package(String app_package) {
      this.app_package = app_package;
      return this;
    }

    public Builder app_version(String app_version) {
      this.app_version = app_version;
      return this;
    }

    @Override
    public App build() {
      // buildUnknownFields supplies the bytes gathered by addUnknownField during decode, or copied
      // in by newBuilder.
      return new App(app_id, app_package, app_version, super.buildUnknownFields());
    }
  }
}
