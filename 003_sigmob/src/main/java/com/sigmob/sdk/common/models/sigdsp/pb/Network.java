/*
 * Holds one protobuf message with a single optional uint32 connection_type at tag 1, plus any
 * fields it does not know, kept as raw bytes. ADAPTER writes and reads the wire form, and CREATOR
 * parcels instances through that adapter. Decode and newBuilder both make messages through
 * Builder. Decoding keeps unrecognised tags as unknown fields, so re-encoding writes them back
 * after tag 1, while redact strips them.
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
 * The device's network.
 */
public final class Network extends AndroidMessage<Network, Network.Builder> {
  /**
   * Declared before CREATOR because static fields initialise in textual order and CREATOR is built
   * from this adapter.
   */
  public static final ProtoAdapter<Network> ADAPTER = new ProtoAdapter_Network();

  public static final Parcelable.Creator<Network> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  /**
   * Builder starts from this value, so a decoded message without tag 1 reads 0, while the
   * constructors accept null.
   */
  public static final Integer DEFAULT_CONNECTION_TYPE = 0;

  /**
   * 0 unknown, 1 wifi, 2 mobile
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer connection_type;

  public Network(Integer connection_type) {
    this(connection_type, ByteString.EMPTY);
  }

  public Network(Integer connection_type, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.connection_type = connection_type;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.connection_type = connection_type;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Network)) return false;
    Network o = (Network) other;
    // Unknown fields count here, so two messages with the same connection_type but different
    // unknown bytes are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(connection_type, o.connection_type);
  }

  @Override
  public int hashCode() {
    // hashCode is the value cached in Message, where 0 means not yet computed, so a hash that
    // works out to 0 is recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (connection_type != null ? connection_type.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (connection_type != null) builder.append(", connection_type=").append(connection_type);
    // The builder starts with ", connection_type=5", and replacing its first two characters gives
    // "Network{connection_type=5}"; with a null field it is empty and the result is "Network{}".
    return builder.replace(0, 2, "Network{").append('}').toString();
  }

  private static final class ProtoAdapter_Network extends ProtoAdapter<Network> {
    public ProtoAdapter_Network() {
      super(FieldEncoding.LENGTH_DELIMITED, Network.class);
    }

    @Override
    public int encodedSize(Network value) {
      return ProtoAdapter.UINT32.encodedSizeWithTag(1, value.connection_type)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Network value) throws IOException {
      ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.connection_type);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Network decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of the message that beginMessage bounded, and endMessage
      // must then get the same token.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.connection_type(ProtoAdapter.UINT32.decode(reader)); break;
          default: {
            // An unknown tag is read with the raw adapter for its wire encoding and kept on the
            // builder, so it survives a decode and re-encode.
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
    public Network redact(Network value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<Network, Builder> {
    public Integer connection_type;

    public Builder() {
      connection_type = DEFAULT_CONNECTION_TYPE;
    }

    public Builder connection_type(Integer connection_type) {
      this.connection_type = connection_type;
      return this;
    }

    @Override
    public Network build() {
      return new Network(connection_type, super.buildUnknownFields());
    }
  }
}
