/*
 * Holds one strategy reply as an immutable protocol-buffer message with eleven tagged fields: a
 * status code and error text, identifiers, four repeated lists of nested messages, a timeout, an
 * A/B flag and one nested waterfall message. The nested adapter turns bytes into a Builder, one
 * tag at a time, and then into a message; it also writes a message back out in tag order, keeping
 * any tags it does not recognise. Builder is the only mutable stage: newBuilder copies a message
 * into one, and build freezes it again, copying every list. Equality and hashing cover all fields
 * plus the retained unknown bytes.
 */
package com.sigmob.sdk.common.models.ssp.pb;

import android.os.Parcelable;

import com.sigmob.sdk.common.models.sigdsp.pb.AdSlot;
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

public final class StrategyResponseV4 extends AndroidMessage<StrategyResponseV4, StrategyResponseV4.Builder> {
  /**
   * Single shared codec used by the constructor, encoding, decoding and the Parcelable creator
   * below, so all of them agree on the wire layout.
   */
  public static final ProtoAdapter<StrategyResponseV4> ADAPTER = new ProtoAdapter_StrategyResponseV4();

  /**
   * Lets the message cross Android process boundaries by writing and reading its protobuf bytes
   * through ADAPTER, so no extra parcel layout is kept in step with the fields.
   */
  public static final Parcelable.Creator<StrategyResponseV4> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  /**
   * Defaults are applied only by the Builder constructor; a message built directly through the
   * public constructors keeps whatever values were passed, including null.
   */
  public static final Integer DEFAULT_CODE = 0;

  public static final String DEFAULT_ERROR_MESSAGE = "";

  public static final String DEFAULT_UID = "";

  public static final Integer DEFAULT_SINGLE_CHANNEL_TIMEOUT = 0;

  public static final Boolean DEFAULT_ENABLE_AB_TEST = false;

  public static final String DEFAULT_STRATEGY_ID = "";

  /**
   * Read as uint32 but held in a Java Integer, so wire values above Integer.MAX_VALUE come out
   * negative; for example 4294967295 is read as -1.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer code;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String error_message;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String uid;

  /**
   * Repeated field: each occurrence of tag 4 in the input adds one element, in arrival order; the
   * list is never null after construction.
   */
  @WireField(
      tag = 4,
      adapter = "com.sigmob.sdk.base.models.ssp.pb.MediationElement#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<MediationElement> elements;

  @WireField(
      tag = 5,
      adapter = "com.sigmob.sdk.base.models.ssp.pb.MediationApp#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<MediationApp> apps;

  @WireField(
      tag = 6,
      adapter = "com.sigmob.sdk.common.models.sigdsp.pb.AdSlot#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<AdSlot> slots;

  /**
   * Also uint32 in a signed Integer, so the same wrap-around applies as for code.
   */
  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer single_channel_timeout;

  @WireField(
      tag = 8,
      adapter = "com.sigmob.sdk.base.models.ssp.pb.MediationChannel#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<MediationChannel> channels;

  @WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean enable_ab_test;

  /**
   * The one singular nested message; the Builder leaves it null unless set, and a null value is
   * simply not written.
   */
  @WireField(
      tag = 10,
      adapter = "com.sigmob.sdk.base.models.ssp.pb.StrategyWaterFall#ADAPTER"
  )
  public final StrategyWaterFall strategy_waterfall;

  @WireField(
      tag = 11,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String strategy_id;

  public StrategyResponseV4(Integer code, String error_message, String uid,
      List<MediationElement> elements, List<MediationApp> apps, List<AdSlot> slots,
      Integer single_channel_timeout, List<MediationChannel> channels, Boolean enable_ab_test,
      StrategyWaterFall strategy_waterfall, String strategy_id) {
    // Convenience form with no retained unknown fields.
    this(code, error_message, uid, elements, apps, slots, single_channel_timeout, channels, enable_ab_test, strategy_waterfall, strategy_id, ByteString.EMPTY);
  }

  public StrategyResponseV4(Integer code, String error_message, String uid,
      List<MediationElement> elements, List<MediationApp> apps, List<AdSlot> slots,
      Integer single_channel_timeout, List<MediationChannel> channels, Boolean enable_ab_test,
      StrategyWaterFall strategy_waterfall, String strategy_id, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.code = code;
    this.error_message = error_message;
    this.uid = uid;
    // Each list is stored as an unmodifiable copy, so later changes to the caller's or the
    // builder's list do not reach this message.
    this.elements = Internal.immutableCopyOf("elements", elements);
    this.apps = Internal.immutableCopyOf("apps", apps);
    this.slots = Internal.immutableCopyOf("slots", slots);
    this.single_channel_timeout = single_channel_timeout;
    this.channels = Internal.immutableCopyOf("channels", channels);
    this.enable_ab_test = enable_ab_test;
    this.strategy_waterfall = strategy_waterfall;
    this.strategy_id = strategy_id;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.code = code;
    builder.error_message = error_message;
    builder.uid = uid;
    // Lists are copied back into mutable form so edits on the builder cannot alter this
    // already-built message.
    builder.elements = Internal.copyOf("elements", elements);
    builder.apps = Internal.copyOf("apps", apps);
    builder.slots = Internal.copyOf("slots", slots);
    builder.single_channel_timeout = single_channel_timeout;
    builder.channels = Internal.copyOf("channels", channels);
    builder.enable_ab_test = enable_ab_test;
    builder.strategy_waterfall = strategy_waterfall;
    builder.strategy_id = strategy_id;
    // Carries over tags that were decoded but not recognised, so re-encoding the builder's result
    // keeps them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof StrategyResponseV4)) return false;
    StrategyResponseV4 o = (StrategyResponseV4) other;
    // Unknown bytes count toward equality, so two messages with equal known fields but different
    // unrecognised tags are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(code, o.code)
        && Internal.equals(error_message, o.error_message)
        && Internal.equals(uid, o.uid)
        && elements.equals(o.elements)
        && apps.equals(o.apps)
        && slots.equals(o.slots)
        && Internal.equals(single_channel_timeout, o.single_channel_timeout)
        && channels.equals(o.channels)
        && Internal.equals(enable_ab_test, o.enable_ab_test)
        && Internal.equals(strategy_waterfall, o.strategy_waterfall)
        && Internal.equals(strategy_id, o.strategy_id);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field, with 0 meaning not computed yet; a
    // message whose hash really works out to 0 is recomputed on every call, which stays correct
    // because all fields are final.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies the running value by 37 and adds the next field's hash, with null
      // counting as 0; for example a running value of 2 followed by code 5 gives 2*37+5 = 79.
      result = result * 37 + (code != null ? code.hashCode() : 0);
      result = result * 37 + (error_message != null ? error_message.hashCode() : 0);
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + elements.hashCode();
      result = result * 37 + apps.hashCode();
      result = result * 37 + slots.hashCode();
      result = result * 37 + (single_channel_timeout != null ? single_channel_timeout.hashCode() : 0);
      result = result * 37 + channels.hashCode();
      result = result * 37 + (enable_ab_test != null ? enable_ab_test.hashCode() : 0);
      result = result * 37 + (strategy_waterfall != null ? strategy_waterfall.hashCode() : 0);
      result = result * 37 + (strategy_id != null ? strategy_id.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Every present field is prefixed with ", "; null scalars and empty lists are left out of the
    // text.
    if (code != null) builder.append(", code=").append(code);
    if (error_message != null) builder.append(", error_message=").append(error_message);
    if (uid != null) builder.append(", uid=").append(uid);
    if (!elements.isEmpty()) builder.append(", elements=").append(elements);
    if (!apps.isEmpty()) builder.append(", apps=").append(apps);
    if (!slots.isEmpty()) builder.append(", slots=").append(slots);
    if (single_channel_timeout != null) builder.append(", single_channel_timeout=").append(single_channel_timeout);
    if (!channels.isEmpty()) builder.append(", channels=").append(channels);
    if (enable_ab_test != null) builder.append(", enable_ab_test=").append(enable_ab_test);
    if (strategy_waterfall != null) builder.append(", strategy_waterfall=").append(strategy_waterfall);
    if (strategy_id != null) builder.append(", strategy_id=").append(strategy_id);
    // The leading ", " of the first field is replaced by the type name, so code=0 alone gives
    // StrategyResponseV4{code=0}; with nothing present the two-character range is clamped to the
    // empty buffer and the result is StrategyResponseV4{}.
    return builder.replace(0, 2, "StrategyResponseV4{").append('}').toString();
  }

  private static final class ProtoAdapter_StrategyResponseV4 extends ProtoAdapter<StrategyResponseV4> {
    public ProtoAdapter_StrategyResponseV4() {
      super(FieldEncoding.LENGTH_DELIMITED, StrategyResponseV4.class);
    }

    @Override
    public int encodedSize(StrategyResponseV4 value) {
      // Must add up exactly what encode writes, since callers use this size for length prefixes;
      // the null singular fields contribute nothing here and are skipped by encode, matching each
      // other.
      return ProtoAdapter.UINT32.encodedSizeWithTag(1, value.code)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.error_message)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.uid)
          + MediationElement.ADAPTER.asRepeated().encodedSizeWithTag(4, value.elements)
          + MediationApp.ADAPTER.asRepeated().encodedSizeWithTag(5, value.apps)
          + AdSlot.ADAPTER.asRepeated().encodedSizeWithTag(6, value.slots)
          + ProtoAdapter.UINT32.encodedSizeWithTag(7, value.single_channel_timeout)
          + MediationChannel.ADAPTER.asRepeated().encodedSizeWithTag(8, value.channels)
          + ProtoAdapter.BOOL.encodedSizeWithTag(9, value.enable_ab_test)
          + StrategyWaterFall.ADAPTER.encodedSizeWithTag(10, value.strategy_waterfall)
          + ProtoAdapter.STRING.encodedSizeWithTag(11, value.strategy_id)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, StrategyResponseV4 value) throws IOException {
      ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.code);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.error_message);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.uid);
      MediationElement.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.elements);
      MediationApp.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.apps);
      AdSlot.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.slots);
      ProtoAdapter.UINT32.encodeWithTag(writer, 7, value.single_channel_timeout);
      MediationChannel.ADAPTER.asRepeated().encodeWithTag(writer, 8, value.channels);
      ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.enable_ab_test);
      StrategyWaterFall.ADAPTER.encodeWithTag(writer, 10, value.strategy_waterfall);
      ProtoAdapter.STRING.encodeWithTag(writer, 11, value.strategy_id);
      // Unrecognised tags are written last, as the raw bytes they were read as, so a round trip
      // preserves them even though their tag order changes.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public StrategyResponseV4 decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be handed back to endMessage so the reader checks that it
      // consumed exactly this message's bytes.
      long token = reader.beginMessage();
      // nextTag returns -1 once the message's bytes are used up. A repeated singular tag
      // overwrites the earlier value, so the last one wins, while repeated-field tags keep
      // appending.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.code(ProtoAdapter.UINT32.decode(reader)); break;
          case 2: builder.error_message(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.uid(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.elements.add(MediationElement.ADAPTER.decode(reader)); break;
          case 5: builder.apps.add(MediationApp.ADAPTER.decode(reader)); break;
          case 6: builder.slots.add(AdSlot.ADAPTER.decode(reader)); break;
          case 7: builder.single_channel_timeout(ProtoAdapter.UINT32.decode(reader)); break;
          case 8: builder.channels.add(MediationChannel.ADAPTER.decode(reader)); break;
          case 9: builder.enable_ab_test(ProtoAdapter.BOOL.decode(reader)); break;
          case 10: builder.strategy_waterfall(StrategyWaterFall.ADAPTER.decode(reader)); break;
          case 11: builder.strategy_id(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // The wire type is read before decoding so an unknown field can be skipped and stored
            // as a raw value without knowing its schema.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // build() copies the builder lists into immutable ones and attaches the collected unknown
      // fields.
      return builder.build();
    }

    @Override
    public StrategyResponseV4 redact(StrategyResponseV4 value) {
      // Works on a builder copy, so the value passed in is left unchanged.
      Builder builder = value.newBuilder();
      // Redaction is applied to each element through its own adapter; this message's own scalars
      // carry no redaction mark here and pass through unchanged.
      Internal.redactElements(builder.elements, MediationElement.ADAPTER);
      Internal.redactElements(builder.apps, MediationApp.ADAPTER);
      Internal.redactElements(builder.slots, AdSlot.ADAPTER);
      Internal.redactElements(builder.channels, MediationChannel.ADAPTER);
      if (builder.strategy_waterfall != null) builder.strategy_waterfall = StrategyWaterFall.ADAPTER.redact(builder.strategy_waterfall);
      // Unknown fields are dropped because their content cannot be inspected for redaction.
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<StrategyResponseV4, Builder> {
    public Integer code;

    public String error_message;

    public String uid;

    /**
     * The setter below stores the given list itself rather than a copy, so changes the caller
     * makes before build() do show up in the built message.
     */
    public List<MediationElement> elements;

    public List<MediationApp> apps;

    public List<AdSlot> slots;

    public Integer single_channel_timeout;

    public List<MediationChannel> channels;

    public Boolean enable_ab_test;

    public StrategyWaterFall strategy_waterfall;

    public String strategy_id;

    /**
     * Scalars start at the proto defaults and lists start empty, so a freshly decoded message has
     * non-null values for every field except strategy_waterfall even when the tags are absent.
     */
    public Builder() {
      code = DEFAULT_CODE;
      error_message = DEFAULT_ERROR_MESSAGE;
      uid = DEFAULT_UID;
      elements = Internal.newMutableList();
      apps = Internal.newMutableList();
      slots = Internal.newMutableList();
      single_channel_timeout = DEFAULT_SINGLE_CHANNEL_TIMEOUT;
      channels = Internal.newMutableList();
      enable_ab_test = DEFAULT_ENABLE_AB_TEST;
      strategy_id = DEFAULT_STRATEGY_ID;
    }

    public Builder code(Integer code) {
      this.code = code;
      return this;
    }

    public Builder error_message(String error_message) {
      this.error_message = error_message;
      return this;
    }

    public Builder uid(String uid) {
      this.uid = uid;
      return this;
    }

    public Builder elements(List<MediationElement> elements) {
      // A null list or a null element is rejected here, before it can reach build(), where the
      // list is copied.
      Internal.checkElementsNotNull(elements);
      this.elements = elements;
      return this;
    }

    public Builder apps(List<MediationApp> apps) {
      Internal.checkElementsNotNull(apps);
      this.apps = apps;
      return this;
    }

    public Builder slots(List<AdSlot> slots) {
      Internal.checkElementsNotNull(slots);
      this.slots = slots;
      return this;
    }

    public Builder single_channel_timeout(Integer single_channel_timeout) {
      this.single_channel_timeout = single_channel_timeout;
      return this;
    }

    public Builder channels(List<MediationChannel> channels) {
      Internal.checkElementsNotNull(channels);
      this.channels = channels;
      return this;
    }

    public Builder enable_ab_test(Boolean enable_ab_test) {
      this.enable_ab_test = enable_ab_test;
      return this;
    }

    public Builder strategy_waterfall(StrategyWaterFall strategy_waterfall) {
      this.strategy_waterfall = strategy_waterfall;
      return this;
    }

    public Builder strategy_id(String strategy_id) {
      this.strategy_id = strategy_id;
      return this;
    }

    @Override
    public StrategyResponseV4 build() {
      // Takes a snapshot: the builder can be changed and built again afterwards without affecting
      // earlier results.
      return new StrategyResponseV4(code, error_message, uid, elements, apps, slots, single_channel_timeout, channels, enable_ab_test, strategy_waterfall, strategy_id, super.buildUnknownFields());
    }
  }
}
