/*
 * Defines an immutable Wire protobuf message with four unsigned 32-bit values under tags 1 to 4:
 * ab_flag, traffic_weight, concurrent_count and the repeated element_ids. Messages come from the
 * constructors or from Builder, whose build() calls the five-argument constructor. The nested
 * adapter turns a message into protobuf bytes and back, and keeps tags it does not know as unknown
 * fields. The same adapter backs CREATOR, so an Android parcel carries the encoded bytes. equals
 * and hashCode cover the four fields and the unknown fields, while toString shows only the four
 * fields.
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
import java.util.List;

public final class StrategyWaterFall extends AndroidMessage<StrategyWaterFall, StrategyWaterFall.Builder> {
  /**
   * This one codec is shared by the constructors and CREATOR. It must be declared before CREATOR,
   * because static fields are set in order and newCreator would otherwise receive null.
   */
  public static final ProtoAdapter<StrategyWaterFall> ADAPTER = new ProtoAdapter_StrategyWaterFall();

  public static final Parcelable.Creator<StrategyWaterFall> CREATOR = newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  /**
   * These are the starting values a new Builder gives the three scalar fields. So a decoded
   * message that lacks tag 1, 2 or 3 reads 0 there rather than null.
   */
  public static final Integer DEFAULT_AB_FLAG = 0;

  public static final Integer DEFAULT_TRAFFIC_WEIGHT = 0;

  public static final Integer DEFAULT_CONCURRENT_COUNT = 0;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer ab_flag;

  /**
   * 比例
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer traffic_weight;

  /**
   * 并行请求数目
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer concurrent_count;

  /**
   * Each element is written under tag 4 with its own tag, and decode appends each value read under
   * tag 4 in the order it arrives.
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      label = WireField.Label.REPEATED
  )
  public final List<Integer> element_ids;

  /**
   * Use this when there are no unknown fields to carry.
   */
  public StrategyWaterFall(Integer ab_flag, Integer traffic_weight, Integer concurrent_count,
      List<Integer> element_ids) {
    this(ab_flag, traffic_weight, concurrent_count, element_ids, ByteString.EMPTY);
  }

  /**
   * Scalars may be null here, unlike in decoded messages, which start from Builder defaults. The
   * list is held through Internal.immutableCopyOf, so it cannot be changed through this message.
   */
  public StrategyWaterFall(Integer ab_flag, Integer traffic_weight, Integer concurrent_count,
      List<Integer> element_ids, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.ab_flag = ab_flag;
    this.traffic_weight = traffic_weight;
    this.concurrent_count = concurrent_count;
    this.element_ids = Internal.immutableCopyOf("element_ids", element_ids);
  }

  /**
   * Returns a Builder with this message's values and unknown fields. Editing it and calling
   * build() gives a new message and leaves this one as it is.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.ab_flag = ab_flag;
    builder.traffic_weight = traffic_weight;
    builder.concurrent_count = concurrent_count;
    builder.element_ids = Internal.copyOf("element_ids", element_ids);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof StrategyWaterFall)) return false;
    StrategyWaterFall o = (StrategyWaterFall) other;
    // Unknown fields take part in equality, so two messages with the same four values but
    // different unrecognized tags are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(ab_flag, o.ab_flag)
        && Internal.equals(traffic_weight, o.traffic_weight)
        && Internal.equals(concurrent_count, o.concurrent_count)
        && element_ids.equals(o.element_ids);
  }

  @Override
  public int hashCode() {
    // hashCode is the cache field from the message base class, and 0 means not yet computed. A
    // message whose hash really is 0 is recomputed on every call. The unknown fields are mixed in
    // first, then each field with multiplier 37, with null counting as 0.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (ab_flag != null ? ab_flag.hashCode() : 0);
      result = result * 37 + (traffic_weight != null ? traffic_weight.hashCode() : 0);
      result = result * 37 + (concurrent_count != null ? concurrent_count.hashCode() : 0);
      result = result * 37 + element_ids.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    // Each present field is appended with a leading ", ", and the first two characters are then
    // replaced by the class prefix. For ab_flag=1 and element_ids=[5, 7] the builder holds ",
    // ab_flag=1, element_ids=[5, 7]", and the result is "StrategyWaterFall{ab_flag=1,
    // element_ids=[5, 7]}". With nothing to show, the empty builder becomes "StrategyWaterFall{}".
    StringBuilder builder = new StringBuilder();
    if (ab_flag != null) {
      builder.append(", ab_flag=").append(ab_flag);
    }
    if (traffic_weight != null) {
      builder.append(", traffic_weight=").append(traffic_weight);
    }
    if (concurrent_count != null) {
      builder.append(", concurrent_count=").append(concurrent_count);
    }
    if (!element_ids.isEmpty()) {
      builder.append(", element_ids=").append(element_ids);
    }
    return builder.replace(0, 2, "StrategyWaterFall{").append('}').toString();
  }

  private static final class ProtoAdapter_StrategyWaterFall extends ProtoAdapter<StrategyWaterFall> {
    public ProtoAdapter_StrategyWaterFall() {
      super(FieldEncoding.LENGTH_DELIMITED, StrategyWaterFall.class);
    }

    @Override
    public int encodedSize(StrategyWaterFall value) {
      // The size is the sum of the tagged sizes plus the raw unknown bytes, and a null scalar adds
      // nothing. ab_flag=1 costs 2 bytes: one tag byte and one varint byte. element_ids=[5, 7]
      // costs 4: a tag byte and a value byte for each entry.
      return ProtoAdapter.UINT32.encodedSizeWithTag(1, value.ab_flag)
          + ProtoAdapter.UINT32.encodedSizeWithTag(2, value.traffic_weight)
          + ProtoAdapter.UINT32.encodedSizeWithTag(3, value.concurrent_count)
          + ProtoAdapter.UINT32.asRepeated().encodedSizeWithTag(4, value.element_ids)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, StrategyWaterFall value) throws IOException {
      // Fields are written in tag order, then the unknown bytes are written back unchanged, so
      // decoding and re-encoding keeps them.
      ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.ab_flag);
      ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.traffic_weight);
      ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.concurrent_count);
      ProtoAdapter.UINT32.asRepeated().encodeWithTag(writer, 4, value.element_ids);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public StrategyWaterFall decode(ProtoReader reader) throws IOException {
      // Reading starts from Builder defaults, so absent scalar tags stay 0. If tag 1, 2 or 3
      // appears twice, the later value replaces the earlier one.
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.ab_flag(ProtoAdapter.UINT32.decode(reader)); break;
          case 2: builder.traffic_weight(ProtoAdapter.UINT32.decode(reader)); break;
          case 3: builder.concurrent_count(ProtoAdapter.UINT32.decode(reader)); break;
          case 4: builder.element_ids.add(ProtoAdapter.UINT32.decode(reader)); break;
          // Any other tag is read by its wire encoding and kept as an unknown field instead of
          // being dropped.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // The token from beginMessage closes this message's bounds before the builder is built.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public StrategyWaterFall redact(StrategyWaterFall value) {
      // No field here is marked as redacted, so redaction removes only the unknown fields.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Mutable companion used by decode and newBuilder. Its fields are public, so callers may set
   * them directly instead of through the setters.
   */
  public static final class Builder extends Message.Builder<StrategyWaterFall, Builder> {
    public Integer ab_flag;

    public Integer traffic_weight;

    public Integer concurrent_count;

    public List<Integer> element_ids;

    public Builder() {
      ab_flag = DEFAULT_AB_FLAG;
      traffic_weight = DEFAULT_TRAFFIC_WEIGHT;
      concurrent_count = DEFAULT_CONCURRENT_COUNT;
      element_ids = Internal.newMutableList();
    }

    public Builder ab_flag(Integer ab_flag) {
      this.ab_flag = ab_flag;
      return this;
    }

    /**
     * 比例
     */
    public Builder traffic_weight(Integer traffic_weight) {
      this.traffic_weight = traffic_weight;
      return this;
    }

    /**
     * 并行请求数目
     */
    public Builder concurrent_count(Integer concurrent_count) {
      this.concurrent_count = concurrent_count;
      return this;
    }

    /**
     * Replaces the list outright after Internal.checkElementsNotNull checks its elements. The
     * constructor later holds it as the message's immutable list.
     */
    public Builder element_ids(List<Integer> element_ids) {
      Internal.checkElementsNotNull(element_ids);
      this.element_ids = element_ids;
      return this;
    }

    @Override
    public StrategyWaterFall build() {
      // super.buildUnknownFields() supplies any unknown fields added by decode or newBuilder.
      return new StrategyWaterFall(ab_flag, traffic_weight, concurrent_count, element_ids, super.buildUnknownFields());
    }
  }
}
