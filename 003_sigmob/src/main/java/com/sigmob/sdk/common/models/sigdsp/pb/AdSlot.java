/*
 * Defines an immutable protobuf message for one ad slot, encoded with the Wire library: tag 1 is a
 * string and tag 2 a repeated uint32 list. Instances come from the constructors or from
 * Builder.build, and newBuilder copies one back into a mutable Builder. ADAPTER does the encoding
 * and decoding and also backs Parcelable through CREATOR. The decoder keeps tags it does not know
 * as unknown fields, and encode writes them back, so they survive a decode and encode round trip.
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
import java.util.List;

/**
 * One ad slot of a request: the placement id and the ad types it takes.
 */
public final class AdSlot extends AndroidMessage<AdSlot, AdSlot.Builder> {
  public static final ProtoAdapter<AdSlot> ADAPTER = new ProtoAdapter_AdSlot();

  /**
   * CREATOR is built on ADAPTER, so parceling a slot writes the same protobuf bytes that encode
   * produces.
   */
  public static final Parcelable.Creator<AdSlot> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  /**
   * Only Builder starts from this empty string; a direct constructor call may still pass null, and
   * Wire's adapters write nothing for a null field.
   */
  public static final String DEFAULT_ADSLOT_ID = "";

  /**
   * placement id
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String adslot_id;

  /**
   * ad types
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      label = WireField.Label.REPEATED
  )
  public final List<Integer> adslot_type;

  public AdSlot(String adslot_id, List<Integer> adslot_type) {
    this(adslot_id, adslot_type, ByteString.EMPTY);
  }

  public AdSlot(String adslot_id, List<Integer> adslot_type, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.adslot_id = adslot_id;
    // The copy is immutable, so later changes to the caller's list do not reach this message.
    this.adslot_type = Internal.immutableCopyOf("adslot_type", adslot_type);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.adslot_id = adslot_id;
    // The builder gets its own mutable copy, so adding types to it leaves this message unchanged.
    builder.adslot_type = Internal.copyOf("adslot_type", adslot_type);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof AdSlot)) return false;
    AdSlot o = (AdSlot) other;
    // Unknown fields take part in equality, so two slots with the same id and types differ if one
    // was decoded with extra tags.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(adslot_id, o.adslot_id)
        && adslot_type.equals(o.adslot_type);
  }

  @Override
  public int hashCode() {
    // hashCode caches the result, and 0 means not yet computed; a hash that really comes out as 0
    // is worked out again on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // A null id adds 0. The int arithmetic wraps on overflow, which hashing tolerates.
      result = result * 37 + (adslot_id != null ? adslot_id.hashCode() : 0);
      result = result * 37 + adslot_type.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (adslot_id != null) builder.append(", adslot_id=").append(adslot_id);
    if (!adslot_type.isEmpty()) builder.append(", adslot_type=").append(adslot_type);
    // Each present field is appended with a leading ", ", and replace(0, 2, ...) turns the first
    // separator into the prefix. For id "a" and types [1, 2] the result is "AdSlot{adslot_id=a,
    // adslot_type=[1, 2]}". With nothing set the builder is empty, and the replace simply inserts
    // the prefix to give "AdSlot{}".
    return builder.replace(0, 2, "AdSlot{").append('}').toString();
  }

  private static final class ProtoAdapter_AdSlot extends ProtoAdapter<AdSlot> {
    public ProtoAdapter_AdSlot() {
      super(FieldEncoding.LENGTH_DELIMITED, AdSlot.class);
    }

    @Override
    public int encodedSize(AdSlot value) {
      // The result must match what encode writes field by field, because an enclosing message uses
      // it as this slot's length prefix.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.adslot_id)
          + ProtoAdapter.UINT32.asRepeated().encodedSizeWithTag(2, value.adslot_type)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, AdSlot value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.adslot_id);
      // asRepeated writes each type as its own tag-2 entry, in list order.
      ProtoAdapter.UINT32.asRepeated().encodeWithTag(writer, 2, value.adslot_type);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public AdSlot decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 once the bytes of the message opened by beginMessage are used up.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.adslot_id(ProtoAdapter.STRING.decode(reader)); break;
          // Each tag-2 entry appends one value, so the list is rebuilt in wire order.
          case 2: builder.adslot_type.add(ProtoAdapter.UINT32.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            // The raw adapter for the peeked encoding consumes the value so that the reader stays
            // aligned on the next tag.
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public AdSlot redact(AdSlot value) {
      // Redaction only drops unknown fields here; the id and types come through unchanged.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<AdSlot, Builder> {
    public String adslot_id;

    public List<Integer> adslot_type;

    public Builder() {
      adslot_id = DEFAULT_ADSLOT_ID;
      // The list is mutable so that decode can add to it directly.
      adslot_type = Internal.newMutableList();
    }

    public Builder adslot_id(String adslot_id) {
      this.adslot_id = adslot_id;
      return this;
    }

    public Builder adslot_type(List<Integer> adslot_type) {
      // The setter keeps the caller's list itself; build makes the immutable copy.
      Internal.checkElementsNotNull(adslot_type);
      this.adslot_type = adslot_type;
      return this;
    }

    @Override
    public AdSlot build() {
      return new AdSlot(adslot_id, adslot_type, super.buildUnknownFields());
    }
  }
}
