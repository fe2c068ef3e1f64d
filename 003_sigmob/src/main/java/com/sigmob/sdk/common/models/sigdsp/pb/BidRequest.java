/*
 * Defines the top-level strategy request message using Wire protobuf. It nests App, Device and
 * Network messages, a repeated list of AdSlot, a boolean flag and a string-to-string options map.
 * The nested messages are encoded and decoded through their own ADAPTER fields, so a change to one
 * of them reaches this message without edits here. Builder gathers the parts, build freezes the
 * list and map, and newBuilder gives back mutable copies. Unknown tags are kept and written back
 * after the known fields.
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
import java.util.Map;

/**
 * The strategy request: app, device, network and the slots asked for.
 */
public final class BidRequest extends AndroidMessage<BidRequest, BidRequest.Builder> {
  public static final ProtoAdapter<BidRequest> ADAPTER = new ProtoAdapter_BidRequest();

  public static final Parcelable.Creator<BidRequest> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  /**
   * Builder starts the flag at false; the constructors accept null, and a null flag is left out of
   * the encoded bytes.
   */
  public static final Boolean DEFAULT_DISABLE_MEDIATION = false;

  @WireField(
      tag = 1,
      adapter = "com.sigmob.sdk.common.models.sigdsp.pb.App#ADAPTER"
  )
  public final App app;

  @WireField(
      tag = 2,
      adapter = "com.sigmob.sdk.common.models.sigdsp.pb.Device#ADAPTER"
  )
  public final Device device;

  @WireField(
      tag = 3,
      adapter = "com.sigmob.sdk.common.models.sigdsp.pb.Network#ADAPTER"
  )
  public final Network network;

  @WireField(
      tag = 4,
      adapter = "com.sigmob.sdk.common.models.sigdsp.pb.AdSlot#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<AdSlot> slots;

  /**
   * true asks for the sigmob channel alone
   */
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean disable_mediation;

  /**
   * request-wide options, e.g. gdpr_consent_status
   */
  @WireField(
      tag = 6,
      keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final Map<String, String> options;

  /**
   * The short constructor is the one for new requests: it has no unknown fields.
   */
  public BidRequest(App app, Device device, Network network, List<AdSlot> slots, Boolean disable_mediation, Map<String, String> options) {
    this(app, device, network, slots, disable_mediation, options, ByteString.EMPTY);
  }

  public BidRequest(App app, Device device, Network network, List<AdSlot> slots, Boolean disable_mediation, Map<String, String> options, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.app = app;
    this.device = device;
    this.network = network;
    // The slot list and options map are copied into immutable collections, so later changes to the
    // caller's collections do not alter the request.
    this.slots = Internal.immutableCopyOf("slots", slots);
    this.disable_mediation = disable_mediation;
    this.options = Internal.immutableCopyOf("options", options);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.app = app;
    builder.device = device;
    builder.network = network;
    builder.slots = Internal.copyOf("slots", slots);
    builder.disable_mediation = disable_mediation;
    // The builder gets mutable copies of the list and map, so edits through it leave this request
    // as it is.
    builder.options = Internal.copyOf("options", options);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof BidRequest)) return false;
    BidRequest o = (BidRequest) other;
    // Nested messages compare through their own equals, so two requests are equal only if every
    // nested field and nested unknown field matches.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(app, o.app)
        && Internal.equals(device, o.device)
        && Internal.equals(network, o.network)
        && slots.equals(o.slots)
        && Internal.equals(disable_mediation, o.disable_mediation)
        && options.equals(o.options);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (app != null ? app.hashCode() : 0);
      result = result * 37 + (device != null ? device.hashCode() : 0);
      result = result * 37 + (network != null ? network.hashCode() : 0);
      // List and map hashes depend on element order and entries, so slots in another order give
      // another hash.
      result = result * 37 + slots.hashCode();
      result = result * 37 + (disable_mediation != null ? disable_mediation.hashCode() : 0);
      result = result * 37 + options.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (app != null) builder.append(", app=").append(app);
    if (device != null) builder.append(", device=").append(device);
    if (network != null) builder.append(", network=").append(network);
    // Empty collections are skipped like null fields, so a request holding only an app prints as
    // "BidRequest{app=App{...}}".
    if (!slots.isEmpty()) builder.append(", slots=").append(slots);
    if (disable_mediation != null) builder.append(", disable_mediation=").append(disable_mediation);
    if (!options.isEmpty()) builder.append(", options=").append(options);
    return builder.replace(0, 2, "BidRequest{").append('}').toString();
  }

  private static final class ProtoAdapter_BidRequest extends ProtoAdapter<BidRequest> {
    /**
     * The map adapter encodes each entry as a small message with key at field 1 and value at field
     * 2. It is created once per adapter and reused for every request.
     */
    private final ProtoAdapter<Map<String, String>> options_adapter = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);

    public ProtoAdapter_BidRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, BidRequest.class);
    }

    @Override
    public int encodedSize(BidRequest value) {
      // Each nested adapter counts its own tag, length prefix and body, and a null nested message
      // adds nothing.
      return App.ADAPTER.encodedSizeWithTag(1, value.app)
          + Device.ADAPTER.encodedSizeWithTag(2, value.device)
          + Network.ADAPTER.encodedSizeWithTag(3, value.network)
          + AdSlot.ADAPTER.asRepeated().encodedSizeWithTag(4, value.slots)
          + ProtoAdapter.BOOL.encodedSizeWithTag(5, value.disable_mediation)
          + options_adapter.encodedSizeWithTag(6, value.options)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, BidRequest value) throws IOException {
      App.ADAPTER.encodeWithTag(writer, 1, value.app);
      Device.ADAPTER.encodeWithTag(writer, 2, value.device);
      Network.ADAPTER.encodeWithTag(writer, 3, value.network);
      // Each slot is written as its own tag-4 entry in list order, and decode appends them back in
      // the same order.
      AdSlot.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.slots);
      ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.disable_mediation);
      options_adapter.encodeWithTag(writer, 6, value.options);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public BidRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.app(App.ADAPTER.decode(reader)); break;
          case 2: builder.device(Device.ADAPTER.decode(reader)); break;
          case 3: builder.network(Network.ADAPTER.decode(reader)); break;
          // Slots accumulate one per tag-4 entry; the Builder must keep the mutable list from its
          // constructor for this add to work.
          case 4: builder.slots.add(AdSlot.ADAPTER.decode(reader)); break;
          case 5: builder.disable_mediation(ProtoAdapter.BOOL.decode(reader)); break;
          // Each tag-6 entry decodes to a one-entry map that is merged in, so a key seen twice
          // keeps the later value: entries ("k","a") then ("k","b") leave "k" mapped to "b".
          case 6: builder.options.putAll(options_adapter.decode(reader)); break;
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
    public BidRequest redact(BidRequest value) {
      Builder builder = value.newBuilder();
      // Each present nested message is redacted by its own adapter, and null ones are skipped.
      // disable_mediation and options are left as they are.
      if (builder.app != null) builder.app = App.ADAPTER.redact(builder.app);
      if (builder.device != null) builder.device = Device.ADAPTER.redact(builder.device);
      if (builder.network != null) builder.network = Network.ADAPTER.redact(builder.network);
      // This replaces each slot in the builder's list, which newBuilder copied, so the original
      // request is not touched.
      Internal.redactElements(builder.slots, AdSlot.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<BidRequest, Builder> {
    public App app;

    public Device device;

    public Network network;

    public List<AdSlot> slots;

    public Boolean disable_mediation;

    public Map<String, String> options;

    /**
     * app, device and network start null, and encode writes nothing for a null message.
     */
    public Builder() {
      slots = Internal.newMutableList();
      disable_mediation = DEFAULT_DISABLE_MEDIATION;
      options = Internal.newMutableMap();
    }

    public Builder app(App app) {
      this.app = app;
      return this;
    }

    public Builder device(Device device) {
      this.device = device;
      return this;
    }

    public Builder network(Network network) {
      this.network = network;
      return this;
    }

    public Builder slots(List<AdSlot> slots) {
      // A list with a null element fails here, not later at encode time.
      Internal.checkElementsNotNull(slots);
      this.slots = slots;
      return this;
    }

    public Builder disable_mediation(Boolean disable_mediation) {
      this.disable_mediation = disable_mediation;
      return this;
    }

    public Builder options(Map<String, String> options) {
      // The map is checked for null entries and then kept without copying until build.
      Internal.checkElementsNotNull(options);
      this.options = options;
      return this;
    }

    @Override
    public BidRequest build() {
      // build is where the list and map become immutable copies, so the builder can be changed
      // afterwards without affecting the request.
      return new BidRequest(app, device, network, slots, disable_mediation, options, super.buildUnknownFields());
    }
  }
}
