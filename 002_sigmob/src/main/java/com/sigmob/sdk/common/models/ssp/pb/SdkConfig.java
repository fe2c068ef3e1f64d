/*
 * Holds one SDK configuration message as an immutable value and converts it to and from the
 * protobuf wire format with the Wire runtime. ProtoAdapter_SdkConfig.decode reads bytes into a
 * Builder, whose constructor presets default values. Builder.build then copies the collected
 * fields and any unrecognised tags into a new SdkConfig. Writing goes the other way: encodedSize
 * and encode walk the same 24 tags in order and append the preserved unknown bytes last.
 * newBuilder turns an instance back into an editable Builder, and CREATOR carries the same
 * encoding through an Android Parcel.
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

/**
 * Every field is final and the two repeated fields are stored as copies made by
 * Internal.immutableCopyOf. Any scalar or nested field may be null when the public constructor is
 * called directly, because only the Builder supplies defaults.
 */
public final class SdkConfig extends AndroidMessage<SdkConfig, SdkConfig.Builder> {
  /**
   * This single shared codec must be declared before CREATOR, because newCreator(ADAPTER) reads it
   * during static initialisation and would otherwise receive null.
   */
  public static final ProtoAdapter<SdkConfig> ADAPTER = new ProtoAdapter_SdkConfig();

  /**
   * Parcel support goes through ADAPTER, so a parcelled SdkConfig is rebuilt by the same decode
   * path as network bytes, unknown fields included.
   */
  public static final Parcelable.Creator<SdkConfig> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  /**
   * Only the Builder constructor reads the DEFAULT_ constants. A message decoded from bytes that
   * omit a scalar tag therefore carries the default, while one built through the public
   * constructor keeps whatever was passed, including null.
   */
  public static final Integer DEFAULT_CONFIGREFRESH = 0;

  public static final Integer DEFAULT_APPORIENTATION = 0;

  public static final Boolean DEFAULT_DISABLEUPAPPINFO = false;

  public static final Integer DEFAULT_REPORT_LOG = 0;

  public static final Boolean DEFAULT_IS_GDPR_REGION = false;

  /**
   * This default applies when tag 10 is absent on decode. For example, a payload carrying only tag
   * 2 still yields tracking_expiration_time 86400 and tracking_retry_interval 180.
   */
  public static final Integer DEFAULT_TRACKING_EXPIRATION_TIME = 86400;

  public static final Integer DEFAULT_TRACKING_RETRY_INTERVAL = 180;

  public static final Integer DEFAULT_UP_WIFI_LIST_INTERVAL = 0;

  /**
   * Together with tags 10 and 11, max_send_log_records (10) and send_log_interval (3) are the only
   * defaults that are neither 0 nor false.
   */
  public static final Integer DEFAULT_MAX_SEND_LOG_RECORDS = 10;

  public static final Integer DEFAULT_SEND_LOG_INTERVAL = 3;

  public static final Integer DEFAULT_AUTO_LOAD_INTERVAL = 0;

  public static final Boolean DEFAULT_DISABLE_UP_LOCATION = false;

  public static final Integer DEFAULT_DISABLE_UP_OAID = 0;

  public static final Boolean DEFAULT_ENABLE_PERMISSION = false;

  public static final Integer DEFAULT_APK_EXPIRED_TIME = 0;

  public static final Boolean DEFAULT_DISABLE_UP_IP = false;

  public static final Boolean DEFAULT_ENABLE_ATTRIBUTION_UPDATE = false;

  public static final Boolean DEFAULT_ENABLE_REPORT_CRASH = false;

  /**
   * Tags 1, 4, 5 and 8 are nested messages with no default. They stay null unless present in the
   * input or set explicitly, and encode writes nothing for them while null.
   */
  @WireField(
      tag = 1,
      adapter = "com.sigmob.sdk.base.models.ssp.pb.CommonEndpointsConfig#ADAPTER"
  )
  public final CommonEndpointsConfig endpoints;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer configRefresh;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer appOrientation;

  @WireField(
      tag = 4,
      adapter = "com.sigmob.sdk.base.models.ssp.pb.RvConfig#ADAPTER"
  )
  public final RvConfig rv;

  @WireField(
      tag = 5,
      adapter = "com.sigmob.sdk.base.models.ssp.pb.SplashConfig#ADAPTER"
  )
  public final SplashConfig splash;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean disableUpAppInfo;

  /**
   * report_log, like every UINT32 field here, is a boxed Integer, so null can stand for an absent
   * tag and is skipped on encode.
   */
  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer report_log;

  @WireField(
      tag = 8,
      adapter = "com.sigmob.sdk.base.models.ssp.pb.AntiFraudLogConfig#ADAPTER"
  )
  public final AntiFraudLogConfig anti_fraud_log;

  /**
   * A set Boolean field costs two bytes on the wire: one for the tag and one for the varint 0 or
   * 1.
   */
  @WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean is_gdpr_region;

  @WireField(
      tag = 10,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer tracking_expiration_time;

  @WireField(
      tag = 11,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer tracking_retry_interval;

  @WireField(
      tag = 12,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer up_wifi_list_interval;

  @WireField(
      tag = 13,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer max_send_log_records;

  @WireField(
      tag = 14,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer send_log_interval;

  /**
   * Decode appends each tag 15 entry it reads, so wire order is kept. An absent tag leaves an
   * empty list, not null, because the Builder starts with a fresh mutable list.
   */
  @WireField(
      tag = 15,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      label = WireField.Label.REPEATED
  )
  public final List<Integer> dclog_blacklist;

  /**
   * This is the only field declared INT32 rather than UINT32. A negative value is therefore
   * written as a sign-extended ten-byte varint, while the UINT32 fields write the same 32 bits as
   * an unsigned varint of at most five bytes.
   */
  @WireField(
      tag = 16,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer auto_load_interval;

  @WireField(
      tag = 17,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean disable_up_location;

  @WireField(
      tag = 18,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer disable_up_oaid;

  @WireField(
      tag = 19,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean enable_permission;

  @WireField(
      tag = 20,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer apk_expired_time;

  @WireField(
      tag = 21,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean disable_up_ip;

  /**
   * This repeated string field is built like dclog_blacklist, and duplicate entries are kept as
   * separate elements.
   */
  @WireField(
      tag = 22,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED
  )
  public final List<String> ip_names;

  @WireField(
      tag = 23,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean enable_attribution_update;

  @WireField(
      tag = 24,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean enable_report_crash;

  /**
   * This constructor has no unknown fields to carry, so it passes ByteString.EMPTY and leaves all
   * field assignment to the full constructor.
   */
  public SdkConfig(CommonEndpointsConfig endpoints, Integer configRefresh, Integer appOrientation,
      RvConfig rv, SplashConfig splash, Boolean disableUpAppInfo, Integer report_log,
      AntiFraudLogConfig anti_fraud_log, Boolean is_gdpr_region, Integer tracking_expiration_time,
      Integer tracking_retry_interval, Integer up_wifi_list_interval,
      Integer max_send_log_records, Integer send_log_interval, List<Integer> dclog_blacklist,
      Integer auto_load_interval, Boolean disable_up_location, Integer disable_up_oaid,
      Boolean enable_permission, Integer apk_expired_time, Boolean disable_up_ip,
      List<String> ip_names, Boolean enable_attribution_update, Boolean enable_report_crash) {
    this(endpoints, configRefresh, appOrientation, rv, splash, disableUpAppInfo, report_log, anti_fraud_log, is_gdpr_region, tracking_expiration_time, tracking_retry_interval, up_wifi_list_interval, max_send_log_records, send_log_interval, dclog_blacklist, auto_load_interval, disable_up_location, disable_up_oaid, enable_permission, apk_expired_time, disable_up_ip, ip_names, enable_attribution_update, enable_report_crash, ByteString.EMPTY);
  }

  public SdkConfig(CommonEndpointsConfig endpoints, Integer configRefresh, Integer appOrientation,
      RvConfig rv, SplashConfig splash, Boolean disableUpAppInfo, Integer report_log,
      AntiFraudLogConfig anti_fraud_log, Boolean is_gdpr_region, Integer tracking_expiration_time,
      Integer tracking_retry_interval, Integer up_wifi_list_interval,
      Integer max_send_log_records, Integer send_log_interval, List<Integer> dclog_blacklist,
      Integer auto_load_interval, Boolean disable_up_location, Integer disable_up_oaid,
      Boolean enable_permission, Integer apk_expired_time, Boolean disable_up_ip,
      List<String> ip_names, Boolean enable_attribution_update, Boolean enable_report_crash,
      ByteString unknownFields) {
    // The base class keeps ADAPTER and the unknown-field bytes, and encode later appends those
    // bytes unchanged after the known tags.
    super(ADAPTER, unknownFields);
    this.endpoints = endpoints;
    this.configRefresh = configRefresh;
    this.appOrientation = appOrientation;
    this.rv = rv;
    this.splash = splash;
    this.disableUpAppInfo = disableUpAppInfo;
    this.report_log = report_log;
    this.anti_fraud_log = anti_fraud_log;
    this.is_gdpr_region = is_gdpr_region;
    this.tracking_expiration_time = tracking_expiration_time;
    this.tracking_retry_interval = tracking_retry_interval;
    this.up_wifi_list_interval = up_wifi_list_interval;
    this.max_send_log_records = max_send_log_records;
    this.send_log_interval = send_log_interval;
    // The copy means later edits to a Builder's list, or to the caller's list, cannot change this
    // message. equals, hashCode and toString call list methods on this field without null checks,
    // relying on this assignment.
    this.dclog_blacklist = Internal.immutableCopyOf("dclog_blacklist", dclog_blacklist);
    this.auto_load_interval = auto_load_interval;
    this.disable_up_location = disable_up_location;
    this.disable_up_oaid = disable_up_oaid;
    this.enable_permission = enable_permission;
    this.apk_expired_time = apk_expired_time;
    this.disable_up_ip = disable_up_ip;
    // ip_names gets the same copy as dclog_blacklist, so the same non-null use in equals, hashCode
    // and toString holds.
    this.ip_names = Internal.immutableCopyOf("ip_names", ip_names);
    this.enable_attribution_update = enable_attribution_update;
    this.enable_report_crash = enable_report_crash;
  }

  /**
   * Produces an editable Builder. Scalar and nested-message references are shared rather than
   * copied.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.endpoints = endpoints;
    builder.configRefresh = configRefresh;
    builder.appOrientation = appOrientation;
    builder.rv = rv;
    builder.splash = splash;
    builder.disableUpAppInfo = disableUpAppInfo;
    builder.report_log = report_log;
    builder.anti_fraud_log = anti_fraud_log;
    builder.is_gdpr_region = is_gdpr_region;
    builder.tracking_expiration_time = tracking_expiration_time;
    builder.tracking_retry_interval = tracking_retry_interval;
    builder.up_wifi_list_interval = up_wifi_list_interval;
    builder.max_send_log_records = max_send_log_records;
    builder.send_log_interval = send_log_interval;
    // Internal.copyOf gives the Builder its own mutable list, so appends or setter calls on the
    // Builder leave this message's list untouched.
    builder.dclog_blacklist = Internal.copyOf("dclog_blacklist", dclog_blacklist);
    builder.auto_load_interval = auto_load_interval;
    builder.disable_up_location = disable_up_location;
    builder.disable_up_oaid = disable_up_oaid;
    builder.enable_permission = enable_permission;
    builder.apk_expired_time = apk_expired_time;
    builder.disable_up_ip = disable_up_ip;
    builder.ip_names = Internal.copyOf("ip_names", ip_names);
    builder.enable_attribution_update = enable_attribution_update;
    builder.enable_report_crash = enable_report_crash;
    // Carries unrecognised tags forward, so newBuilder().build() keeps them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    // instanceof also rejects null, so equals(null) returns false.
    if (!(other instanceof SdkConfig)) return false;
    SdkConfig o = (SdkConfig) other;
    // Unknown bytes are compared first, then each field in declaration order. Internal.equals
    // treats two nulls as equal, so an unset field matches another unset field but not one set to
    // its default: configRefresh null differs from configRefresh 0.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(endpoints, o.endpoints)
        && Internal.equals(configRefresh, o.configRefresh)
        && Internal.equals(appOrientation, o.appOrientation)
        && Internal.equals(rv, o.rv)
        && Internal.equals(splash, o.splash)
        && Internal.equals(disableUpAppInfo, o.disableUpAppInfo)
        && Internal.equals(report_log, o.report_log)
        && Internal.equals(anti_fraud_log, o.anti_fraud_log)
        && Internal.equals(is_gdpr_region, o.is_gdpr_region)
        && Internal.equals(tracking_expiration_time, o.tracking_expiration_time)
        && Internal.equals(tracking_retry_interval, o.tracking_retry_interval)
        && Internal.equals(up_wifi_list_interval, o.up_wifi_list_interval)
        && Internal.equals(max_send_log_records, o.max_send_log_records)
        && Internal.equals(send_log_interval, o.send_log_interval)
        && dclog_blacklist.equals(o.dclog_blacklist)
        && Internal.equals(auto_load_interval, o.auto_load_interval)
        && Internal.equals(disable_up_location, o.disable_up_location)
        && Internal.equals(disable_up_oaid, o.disable_up_oaid)
        && Internal.equals(enable_permission, o.enable_permission)
        && Internal.equals(apk_expired_time, o.apk_expired_time)
        && Internal.equals(disable_up_ip, o.disable_up_ip)
        && ip_names.equals(o.ip_names)
        && Internal.equals(enable_attribution_update, o.enable_attribution_update)
        && Internal.equals(enable_report_crash, o.enable_report_crash);
  }

  @Override
  public int hashCode() {
    // hashCode here is the cache field inherited from the Wire message base class, and 0 marks it
    // as not yet computed.
    int result = hashCode;
    // Fields are folded in declaration order with multiplier 37, and null counts as 0. If
    // unknownFields hashes to h and endpoints is null, the running value becomes h*37, then
    // h*37*37 + configRefresh.hashCode(). A total that happens to be 0 is recomputed on every
    // call, since 0 also means not cached.
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (endpoints != null ? endpoints.hashCode() : 0);
      result = result * 37 + (configRefresh != null ? configRefresh.hashCode() : 0);
      result = result * 37 + (appOrientation != null ? appOrientation.hashCode() : 0);
      result = result * 37 + (rv != null ? rv.hashCode() : 0);
      result = result * 37 + (splash != null ? splash.hashCode() : 0);
      result = result * 37 + (disableUpAppInfo != null ? disableUpAppInfo.hashCode() : 0);
      result = result * 37 + (report_log != null ? report_log.hashCode() : 0);
      result = result * 37 + (anti_fraud_log != null ? anti_fraud_log.hashCode() : 0);
      result = result * 37 + (is_gdpr_region != null ? is_gdpr_region.hashCode() : 0);
      result = result * 37 + (tracking_expiration_time != null ? tracking_expiration_time.hashCode() : 0);
      result = result * 37 + (tracking_retry_interval != null ? tracking_retry_interval.hashCode() : 0);
      result = result * 37 + (up_wifi_list_interval != null ? up_wifi_list_interval.hashCode() : 0);
      result = result * 37 + (max_send_log_records != null ? max_send_log_records.hashCode() : 0);
      result = result * 37 + (send_log_interval != null ? send_log_interval.hashCode() : 0);
      // The lists are hashed without null checks, relying on the constructor's copies.
      result = result * 37 + dclog_blacklist.hashCode();
      result = result * 37 + (auto_load_interval != null ? auto_load_interval.hashCode() : 0);
      result = result * 37 + (disable_up_location != null ? disable_up_location.hashCode() : 0);
      result = result * 37 + (disable_up_oaid != null ? disable_up_oaid.hashCode() : 0);
      result = result * 37 + (enable_permission != null ? enable_permission.hashCode() : 0);
      result = result * 37 + (apk_expired_time != null ? apk_expired_time.hashCode() : 0);
      result = result * 37 + (disable_up_ip != null ? disable_up_ip.hashCode() : 0);
      result = result * 37 + ip_names.hashCode();
      result = result * 37 + (enable_attribution_update != null ? enable_attribution_update.hashCode() : 0);
      result = result * 37 + (enable_report_crash != null ? enable_report_crash.hashCode() : 0);
      // Threads that race here compute the same value from the final fields, so overlapping writes
      // store identical numbers.
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Each present field is appended with a leading comma and space, and null fields are left out
    // entirely.
    if (endpoints != null) builder.append(", endpoints=").append(endpoints);
    if (configRefresh != null) builder.append(", configRefresh=").append(configRefresh);
    if (appOrientation != null) builder.append(", appOrientation=").append(appOrientation);
    if (rv != null) builder.append(", rv=").append(rv);
    if (splash != null) builder.append(", splash=").append(splash);
    if (disableUpAppInfo != null) builder.append(", disableUpAppInfo=").append(disableUpAppInfo);
    if (report_log != null) builder.append(", report_log=").append(report_log);
    if (anti_fraud_log != null) builder.append(", anti_fraud_log=").append(anti_fraud_log);
    if (is_gdpr_region != null) builder.append(", is_gdpr_region=").append(is_gdpr_region);
    if (tracking_expiration_time != null) builder.append(", tracking_expiration_time=").append(tracking_expiration_time);
    if (tracking_retry_interval != null) builder.append(", tracking_retry_interval=").append(tracking_retry_interval);
    if (up_wifi_list_interval != null) builder.append(", up_wifi_list_interval=").append(up_wifi_list_interval);
    if (max_send_log_records != null) builder.append(", max_send_log_records=").append(max_send_log_records);
    if (send_log_interval != null) builder.append(", send_log_interval=").append(send_log_interval);
    // The lists are tested for emptiness rather than null and appear only when they hold at least
    // one element.
    if (!dclog_blacklist.isEmpty()) builder.append(", dclog_blacklist=").append(dclog_blacklist);
    if (auto_load_interval != null) builder.append(", auto_load_interval=").append(auto_load_interval);
    if (disable_up_location != null) builder.append(", disable_up_location=").append(disable_up_location);
    if (disable_up_oaid != null) builder.append(", disable_up_oaid=").append(disable_up_oaid);
    if (enable_permission != null) builder.append(", enable_permission=").append(enable_permission);
    if (apk_expired_time != null) builder.append(", apk_expired_time=").append(apk_expired_time);
    if (disable_up_ip != null) builder.append(", disable_up_ip=").append(disable_up_ip);
    if (!ip_names.isEmpty()) builder.append(", ip_names=").append(ip_names);
    if (enable_attribution_update != null) builder.append(", enable_attribution_update=").append(enable_attribution_update);
    if (enable_report_crash != null) builder.append(", enable_report_crash=").append(enable_report_crash);
    // Swaps the leading ", " of the first entry for the class name, so ", configRefresh=5" becomes
    // "SdkConfig{configRefresh=5}". When nothing was appended, StringBuilder.replace clamps the
    // end index to the empty length and the result is "SdkConfig{}".
    return builder.replace(0, 2, "SdkConfig{").append('}').toString();
  }

  /**
   * encodedSize and encode must list the same tags with the same adapters. The size becomes the
   * length prefix when this message is nested inside another, and a mismatch would corrupt the
   * surrounding bytes.
   */
  private static final class ProtoAdapter_SdkConfig extends ProtoAdapter<SdkConfig> {
    public ProtoAdapter_SdkConfig() {
      // LENGTH_DELIMITED makes enclosing messages write this one as a length-prefixed block.
      super(FieldEncoding.LENGTH_DELIMITED, SdkConfig.class);
    }

    @Override
    public int encodedSize(SdkConfig value) {
      // Sums each field's tag-plus-value size, where a null field or empty list adds 0, then adds
      // the raw unknown bytes. For example, an instance whose only non-null field is configRefresh
      // = 5 needs one byte for tag 2 and one for the varint 5, giving 2.
      return CommonEndpointsConfig.ADAPTER.encodedSizeWithTag(1, value.endpoints)
          + ProtoAdapter.UINT32.encodedSizeWithTag(2, value.configRefresh)
          + ProtoAdapter.UINT32.encodedSizeWithTag(3, value.appOrientation)
          + RvConfig.ADAPTER.encodedSizeWithTag(4, value.rv)
          + SplashConfig.ADAPTER.encodedSizeWithTag(5, value.splash)
          + ProtoAdapter.BOOL.encodedSizeWithTag(6, value.disableUpAppInfo)
          + ProtoAdapter.UINT32.encodedSizeWithTag(7, value.report_log)
          + AntiFraudLogConfig.ADAPTER.encodedSizeWithTag(8, value.anti_fraud_log)
          + ProtoAdapter.BOOL.encodedSizeWithTag(9, value.is_gdpr_region)
          + ProtoAdapter.UINT32.encodedSizeWithTag(10, value.tracking_expiration_time)
          + ProtoAdapter.UINT32.encodedSizeWithTag(11, value.tracking_retry_interval)
          + ProtoAdapter.UINT32.encodedSizeWithTag(12, value.up_wifi_list_interval)
          + ProtoAdapter.UINT32.encodedSizeWithTag(13, value.max_send_log_records)
          + ProtoAdapter.UINT32.encodedSizeWithTag(14, value.send_log_interval)
          + ProtoAdapter.UINT32.asRepeated().encodedSizeWithTag(15, value.dclog_blacklist)
          + ProtoAdapter.INT32.encodedSizeWithTag(16, value.auto_load_interval)
          + ProtoAdapter.BOOL.encodedSizeWithTag(17, value.disable_up_location)
          + ProtoAdapter.UINT32.encodedSizeWithTag(18, value.disable_up_oaid)
          + ProtoAdapter.BOOL.encodedSizeWithTag(19, value.enable_permission)
          + ProtoAdapter.UINT32.encodedSizeWithTag(20, value.apk_expired_time)
          + ProtoAdapter.BOOL.encodedSizeWithTag(21, value.disable_up_ip)
          + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(22, value.ip_names)
          + ProtoAdapter.BOOL.encodedSizeWithTag(23, value.enable_attribution_update)
          + ProtoAdapter.BOOL.encodedSizeWithTag(24, value.enable_report_crash)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SdkConfig value) throws IOException {
      // Tags are written in ascending order from 1 to 24, and encodeWithTag writes nothing for a
      // null value.
      CommonEndpointsConfig.ADAPTER.encodeWithTag(writer, 1, value.endpoints);
      ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.configRefresh);
      ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.appOrientation);
      RvConfig.ADAPTER.encodeWithTag(writer, 4, value.rv);
      SplashConfig.ADAPTER.encodeWithTag(writer, 5, value.splash);
      ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.disableUpAppInfo);
      ProtoAdapter.UINT32.encodeWithTag(writer, 7, value.report_log);
      AntiFraudLogConfig.ADAPTER.encodeWithTag(writer, 8, value.anti_fraud_log);
      ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.is_gdpr_region);
      ProtoAdapter.UINT32.encodeWithTag(writer, 10, value.tracking_expiration_time);
      ProtoAdapter.UINT32.encodeWithTag(writer, 11, value.tracking_retry_interval);
      ProtoAdapter.UINT32.encodeWithTag(writer, 12, value.up_wifi_list_interval);
      ProtoAdapter.UINT32.encodeWithTag(writer, 13, value.max_send_log_records);
      ProtoAdapter.UINT32.encodeWithTag(writer, 14, value.send_log_interval);
      // asRepeated writes one tag-value pair per element, so a list [1, 2] produces two separate
      // tag 15 entries.
      ProtoAdapter.UINT32.asRepeated().encodeWithTag(writer, 15, value.dclog_blacklist);
      ProtoAdapter.INT32.encodeWithTag(writer, 16, value.auto_load_interval);
      ProtoAdapter.BOOL.encodeWithTag(writer, 17, value.disable_up_location);
      ProtoAdapter.UINT32.encodeWithTag(writer, 18, value.disable_up_oaid);
      ProtoAdapter.BOOL.encodeWithTag(writer, 19, value.enable_permission);
      ProtoAdapter.UINT32.encodeWithTag(writer, 20, value.apk_expired_time);
      ProtoAdapter.BOOL.encodeWithTag(writer, 21, value.disable_up_ip);
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 22, value.ip_names);
      ProtoAdapter.BOOL.encodeWithTag(writer, 23, value.enable_attribution_update);
      ProtoAdapter.BOOL.encodeWithTag(writer, 24, value.enable_report_crash);
      // Unknown fields go last, so after a decode-encode round trip they sit behind the known tags
      // even if they came first in the input.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SdkConfig decode(ProtoReader reader) throws IOException {
      // Decoding starts from a Builder so absent scalar tags fall back to the DEFAULT_ values
      // instead of null.
      Builder builder = new Builder();
      // The token from beginMessage must be passed to endMessage after the loop, because it marks
      // where this message's bytes end inside an enclosing stream.
      long token = reader.beginMessage();
      // nextTag returns -1 once this message's bytes are used up. A scalar tag seen twice
      // overwrites the earlier value, so the last occurrence wins, and a repeated nested message
      // tag likewise replaces rather than merges.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.endpoints(CommonEndpointsConfig.ADAPTER.decode(reader)); break;
          case 2: builder.configRefresh(ProtoAdapter.UINT32.decode(reader)); break;
          case 3: builder.appOrientation(ProtoAdapter.UINT32.decode(reader)); break;
          case 4: builder.rv(RvConfig.ADAPTER.decode(reader)); break;
          case 5: builder.splash(SplashConfig.ADAPTER.decode(reader)); break;
          case 6: builder.disableUpAppInfo(ProtoAdapter.BOOL.decode(reader)); break;
          case 7: builder.report_log(ProtoAdapter.UINT32.decode(reader)); break;
          case 8: builder.anti_fraud_log(AntiFraudLogConfig.ADAPTER.decode(reader)); break;
          case 9: builder.is_gdpr_region(ProtoAdapter.BOOL.decode(reader)); break;
          case 10: builder.tracking_expiration_time(ProtoAdapter.UINT32.decode(reader)); break;
          case 11: builder.tracking_retry_interval(ProtoAdapter.UINT32.decode(reader)); break;
          case 12: builder.up_wifi_list_interval(ProtoAdapter.UINT32.decode(reader)); break;
          case 13: builder.max_send_log_records(ProtoAdapter.UINT32.decode(reader)); break;
          case 14: builder.send_log_interval(ProtoAdapter.UINT32.decode(reader)); break;
          // Repeated tags append to the Builder's list instead of replacing it.
          case 15: builder.dclog_blacklist.add(ProtoAdapter.UINT32.decode(reader)); break;
          case 16: builder.auto_load_interval(ProtoAdapter.INT32.decode(reader)); break;
          case 17: builder.disable_up_location(ProtoAdapter.BOOL.decode(reader)); break;
          case 18: builder.disable_up_oaid(ProtoAdapter.UINT32.decode(reader)); break;
          case 19: builder.enable_permission(ProtoAdapter.BOOL.decode(reader)); break;
          case 20: builder.apk_expired_time(ProtoAdapter.UINT32.decode(reader)); break;
          case 21: builder.disable_up_ip(ProtoAdapter.BOOL.decode(reader)); break;
          case 22: builder.ip_names.add(ProtoAdapter.STRING.decode(reader)); break;
          case 23: builder.enable_attribution_update(ProtoAdapter.BOOL.decode(reader)); break;
          case 24: builder.enable_report_crash(ProtoAdapter.BOOL.decode(reader)); break;
          default: {
            // A tag outside 1 to 24 is read with a raw adapter for its wire type, which consumes
            // exactly its bytes and keeps the reader aligned. The value is then stored as an
            // unknown field for re-encoding.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // build attaches the unknown fields collected above.
      return builder.build();
    }

    @Override
    public SdkConfig redact(SdkConfig value) {
      // Returns a copy with each nested message passed through its own redact and all unknown
      // fields dropped. Scalars and lists come through unchanged because no field here is marked
      // as redacted.
      Builder builder = value.newBuilder();
      // A null nested message is left as null rather than handed to the nested adapter.
      if (builder.endpoints != null) builder.endpoints = CommonEndpointsConfig.ADAPTER.redact(builder.endpoints);
      if (builder.rv != null) builder.rv = RvConfig.ADAPTER.redact(builder.rv);
      if (builder.splash != null) builder.splash = SplashConfig.ADAPTER.redact(builder.splash);
      if (builder.anti_fraud_log != null) builder.anti_fraud_log = AntiFraudLogConfig.ADAPTER.redact(builder.anti_fraud_log);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Decode and callers both use this mutable staging object. Its fields are public and can be
   * assigned directly or through the chaining setters, and build() may be called more than once,
   * each time producing a new message.
   */
  public static final class Builder extends Message.Builder<SdkConfig, Builder> {
    public CommonEndpointsConfig endpoints;

    public Integer configRefresh;

    public Integer appOrientation;

    public RvConfig rv;

    public SplashConfig splash;

    public Boolean disableUpAppInfo;

    public Integer report_log;

    public AntiFraudLogConfig anti_fraud_log;

    public Boolean is_gdpr_region;

    public Integer tracking_expiration_time;

    public Integer tracking_retry_interval;

    public Integer up_wifi_list_interval;

    public Integer max_send_log_records;

    public Integer send_log_interval;

    /**
     * The list starts empty and mutable, so decode can append to it without a setter call.
     */
    public List<Integer> dclog_blacklist;

    public Integer auto_load_interval;

    public Boolean disable_up_location;

    public Integer disable_up_oaid;

    public Boolean enable_permission;

    public Integer apk_expired_time;

    public Boolean disable_up_ip;

    public List<String> ip_names;

    public Boolean enable_attribution_update;

    public Boolean enable_report_crash;

    /**
     * Defaults are set here, not in SdkConfig, so only Builder-created instances, including every
     * decoded one, receive them. endpoints, rv, splash and anti_fraud_log have no default and
     * start null.
     */
    public Builder() {
      configRefresh = DEFAULT_CONFIGREFRESH;
      appOrientation = DEFAULT_APPORIENTATION;
      disableUpAppInfo = DEFAULT_DISABLEUPAPPINFO;
      report_log = DEFAULT_REPORT_LOG;
      is_gdpr_region = DEFAULT_IS_GDPR_REGION;
      tracking_expiration_time = DEFAULT_TRACKING_EXPIRATION_TIME;
      tracking_retry_interval = DEFAULT_TRACKING_RETRY_INTERVAL;
      up_wifi_list_interval = DEFAULT_UP_WIFI_LIST_INTERVAL;
      max_send_log_records = DEFAULT_MAX_SEND_LOG_RECORDS;
      send_log_interval = DEFAULT_SEND_LOG_INTERVAL;
      dclog_blacklist = Internal.newMutableList();
      auto_load_interval = DEFAULT_AUTO_LOAD_INTERVAL;
      disable_up_location = DEFAULT_DISABLE_UP_LOCATION;
      disable_up_oaid = DEFAULT_DISABLE_UP_OAID;
      enable_permission = DEFAULT_ENABLE_PERMISSION;
      apk_expired_time = DEFAULT_APK_EXPIRED_TIME;
      disable_up_ip = DEFAULT_DISABLE_UP_IP;
      ip_names = Internal.newMutableList();
      enable_attribution_update = DEFAULT_ENABLE_ATTRIBUTION_UPDATE;
      enable_report_crash = DEFAULT_ENABLE_REPORT_CRASH;
    }

    /**
     * Each plain setter stores the value as given, null included, and returns this for chaining. A
     * null stored here is encoded as an absent tag.
     */
    public Builder endpoints(CommonEndpointsConfig endpoints) {
      this.endpoints = endpoints;
      return this;
    }

    public Builder configRefresh(Integer configRefresh) {
      this.configRefresh = configRefresh;
      return this;
    }

    public Builder appOrientation(Integer appOrientation) {
      this.appOrientation = appOrientation;
      return this;
    }

    public Builder rv(RvConfig rv) {
      this.rv = rv;
      return this;
    }

    public Builder splash(SplashConfig splash) {
      this.splash = splash;
      return this;
    }

    public Builder disableUpAppInfo(Boolean disableUpAppInfo) {
      this.disableUpAppInfo = disableUpAppInfo;
      return this;
    }

    public Builder report_log(Integer report_log) {
      this.report_log = report_log;
      return this;
    }

    public Builder anti_fraud_log(AntiFraudLogConfig anti_fraud_log) {
      this.anti_fraud_log = anti_fraud_log;
      return this;
    }

    public Builder is_gdpr_region(Boolean is_gdpr_region) {
      this.is_gdpr_region = is_gdpr_region;
      return this;
    }

    public Builder tracking_expiration_time(Integer tracking_expiration_time) {
      this.tracking_expiration_time = tracking_expiration_time;
      return this;
    }

    public Builder tracking_retry_interval(Integer tracking_retry_interval) {
      this.tracking_retry_interval = tracking_retry_interval;
      return this;
    }

    public Builder up_wifi_list_interval(Integer up_wifi_list_interval) {
      this.up_wifi_list_interval = up_wifi_list_interval;
      return this;
    }

    public Builder max_send_log_records(Integer max_send_log_records) {
      this.max_send_log_records = max_send_log_records;
      return this;
    }

    public Builder send_log_interval(Integer send_log_interval) {
      this.send_log_interval = send_log_interval;
      return this;
    }

    public Builder dclog_blacklist(List<Integer> dclog_blacklist) {
      // A list holding a null element is rejected up front. The list itself is stored by
      // reference, so changes the caller makes before build() are still picked up, and build()
      // then takes its own copy.
      Internal.checkElementsNotNull(dclog_blacklist);
      this.dclog_blacklist = dclog_blacklist;
      return this;
    }

    public Builder auto_load_interval(Integer auto_load_interval) {
      this.auto_load_interval = auto_load_interval;
      return this;
    }

    public Builder disable_up_location(Boolean disable_up_location) {
      this.disable_up_location = disable_up_location;
      return this;
    }

    public Builder disable_up_oaid(Integer disable_up_oaid) {
      this.disable_up_oaid = disable_up_oaid;
      return this;
    }

    public Builder enable_permission(Boolean enable_permission) {
      this.enable_permission = enable_permission;
      return this;
    }

    public Builder apk_expired_time(Integer apk_expired_time) {
      this.apk_expired_time = apk_expired_time;
      return this;
    }

    public Builder disable_up_ip(Boolean disable_up_ip) {
      this.disable_up_ip = disable_up_ip;
      return this;
    }

    /**
     * ip_names follows the same rules as dclog_blacklist: null elements are rejected and the
     * caller's list is kept by reference until build().
     */
    public Builder ip_names(List<String> ip_names) {
      Internal.checkElementsNotNull(ip_names);
      this.ip_names = ip_names;
      return this;
    }

    public Builder enable_attribution_update(Boolean enable_attribution_update) {
      this.enable_attribution_update = enable_attribution_update;
      return this;
    }

    public Builder enable_report_crash(Boolean enable_report_crash) {
      this.enable_report_crash = enable_report_crash;
      return this;
    }

    @Override
    public SdkConfig build() {
      // buildUnknownFields returns what addUnknownField collected during decode or what newBuilder
      // carried over. The constructor then copies both lists, so editing this Builder afterwards
      // does not change the built message.
      return new SdkConfig(endpoints, configRefresh, appOrientation, rv, splash, disableUpAppInfo, report_log, anti_fraud_log, is_gdpr_region, tracking_expiration_time, tracking_retry_interval, up_wifi_list_interval, max_send_log_records, send_log_interval, dclog_blacklist, auto_load_interval, disable_up_location, disable_up_oaid, enable_permission, apk_expired_time, disable_up_ip, ip_names, enable_attribution_update, enable_report_crash, super.buildUnknownFields());
    }
  }
}
