/*
 * Process-wide static store for driver session and app settings (driver type, token, app name and
 * version, API base URL, client credentials, environment, location interval, auto-login), plus
 * nested constant holders for intent extras, preference keys and JSON field names. All fields are
 * static and unsynchronised, so a value set by one component is seen by every other component in
 * the process and is gone when the process ends. The nested classes only hold constants.
 */
package com.alnotix.android.common;

import com.alnotix.android.common.model.DriverType;

public abstract class DriverState {
  public static final int STATE_ACTIVE = 1;

  public static final int RETRY_LIMIT = 30;

  /**
   * Starts as null, not NODEFINED; callers compare with NODEFINED.equals(...), which is false for
   * null, so CommonApplication starts NearbyService and AccountService.login picks the
   * "members_read" scope until a type is set.
   */
  private static DriverType driverType = null;

  /**
   * String settings start empty rather than null, so reads before setup return non-null values.
   */
  private static String accessToken = "";
  private static String appName = "";
  /**
   * Defaults to 0 until setVersionCode is called.
   */
  private static int versionCode;
  private static String versionName = "";
  private static String apiBaseUrl = "";
  private static String email = "";
  private static String companyName = "";
  /**
   * Null until set; AccountService.login passes it unchanged to requestPasswordToken.
   */
  private static Long clientId;
  private static String clientSecret = "";
  /**
   * The only string setting that starts non-empty; setEnvironment replaces it.
   */
  private static String environment = "ehy-dev";
  /**
   * 60 * 1000L evaluates to 60000; the L suffix makes the product a long.
   */
  private static long locationInterval = 60 * 1000L;
  /**
   * Defaults to true until setAutoLogin(false) is called.
   */
  private static boolean autoLogin = true;
  public static final int TYPE_PERSONAL = 1;
  public static final int TYPE_COMPANY = 2;

  /**
   * May return null until setDriverType has been called.
   */
  public static DriverType getDriverType() {
    return driverType;
  }

  public static void setDriverType(DriverType driverType) {
    DriverState.driverType = driverType;
  }

  public static String getAccessToken() {
    return accessToken;
  }

  public static void setAccessToken(String accessToken) {
    DriverState.accessToken = accessToken;
  }

  public static String getAppName() {
    return appName;
  }

  public static void setAppName(String appName) {
    DriverState.appName = appName;
  }

  public static int getVersionCode() {
    return versionCode;
  }

  public static void setVersionCode(int versionCode) {
    DriverState.versionCode = versionCode;
  }

  public static String getVersionName() {
    return versionName;
  }

  public static void setVersionName(String versionName) {
    DriverState.versionName = versionName;
  }

  public static String getApiBaseUrl() {
    return apiBaseUrl;
  }

  public static void setApiBaseUrl(String apiBaseUrl) {
    DriverState.apiBaseUrl = apiBaseUrl;
  }

  public static String getEmail() {
    return email;
  }

  public static void setEmail(String email) {
    DriverState.email = email;
  }

  public static String getCompanyName() {
    return companyName;
  }

  public static void setCompanyName(String companyName) {
    DriverState.companyName = companyName;
  }

  public static Long getClientId() {
    return clientId;
  }

  public static void setClientId(Long clientId) {
    DriverState.clientId = clientId;
  }

  public static String getClientSecret() {
    return clientSecret;
  }

  public static void setClientSecret(String clientSecret) {
    DriverState.clientSecret = clientSecret;
  }

  public static String getEnvironment() {
    return environment;
  }

  public static void setEnvironment(String environment) {
    DriverState.environment = environment;
  }

  public static long getLocationInterval() {
    return locationInterval;
  }

  public static void setLocationInterval(long locationInterval) {
    DriverState.locationInterval = locationInterval;
  }

  public static boolean isAutoLogin() {
    return autoLogin;
  }

  public static void setAutoLogin(boolean autoLogin) {
    DriverState.autoLogin = autoLogin;
  }

  /**
   * Constants-only holder; the private constructor blocks instantiation.
   */
  public static class Limits {
    public static final int MAX_ITEMS = 1000;

    private Limits() {
    }
  }

  /**
   * Keys for Intent extras; CommonApplication passes the saved driver id to NearbyService under
   * DRIVER_ID, whose text matches PrefKeys.DRIVER_ID.
   */
  public static class IntentKeys {
    public static final String SITE = "site";
    public static final String USER_ID = "user.id";
    public static final String CONTACT_NAME = "contact.name";
    public static final String CONTACT_PHONE = "contact.phone";
    public static final String DRIVER_ID = "driver.id";
    public static final String SHIPMENT_ID = "shipment.id";
    public static final String SHIPMENT_NAME = "shipment.name";
    public static final String SHIPMENT_VALUE = "shipment.value";
    public static final String SHIPMENT_TOTAL = "shipment.total";
    public static final String SHIPMENT_START_CITY = "shipment.startCity";
    public static final String SHIPMENT_END_CITY = "shipment.endCity";
    public static final String SHIPMENT_LIST = "shipment.list";
    public static final String PICKER_TYPE = "picker.type";
    public static final String PICKER_ARG = "picker.arg";
    public static final String PHONE_NUMBER = "phoneNumber";

    public static final String SHIPMENT = "shipment";
    public static final String BID = "bid";
    public static final String BOOK = "book";
    public static final String COMPANY = "company";

    private IntentKeys() {
    }
  }

  /**
   * SharedPreferences keys. AccountService writes ACCOUNT_NAME, ACCOUNT_PASSWORD, ACCESS_TOKEN and
   * REFRESH_TOKEN after a token arrives and removes the password and both tokens on logout, while
   * CommonApplication reads DRIVER_ID at start-up.
   */
  public static class PrefKeys {
    public static final String WILL_TOPIC = "willTopic";
    public static final String ACCOUNT_NAME = "account.name";
    public static final String ACCOUNT_PASSWORD = "account.password";
    public static final String DRIVER_ID = "driver.id";
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String REFRESH_TOKEN = "refreshToken";
    public static final String NOTICE = "notice";
    public static final String SELECTED_CITY = "selectedCity";
    public static final String WEIXIN_TIPS_DAY = "weixinTipsDay";

    private PrefKeys() {
    }
  }

  /**
   * Field names for bid data; unlike most holders here it declares no constructor, so it can be
   * instantiated.
   */
  public static class BidKeys {
    public static final String ID = "id";
    public static final String PRICE = "price";
    public static final String STATUS = "status";
    public static final String STATUS_NAME = "statusName";
    public static final String BID_TIME = "bidTime";
    public static final String EXPIRE_TIME = "expireTime";
    public static final String PICKUP_DATE = "pickupDate";
    public static final String DELIVERY_DATE = "deliveryDate";
    public static final String COMPANY = "company";
    public static final String RATING = "rating";
    public static final String INSURANCE = "insurance";
    public static final String COMPANY_STATUS = "companyStatus";
  }

  /**
   * Field names for booking data; it declares no constructor, the same as BidKeys.
   */
  public static class BookKeys {
    public static final String ID = "id";
    public static final String PRICE = "price";
    public static final String STATUS = "status";
    public static final String STATUS_NAME = "statusName";
    public static final String BOOK_TIME = "bookTime";
    public static final String BOOK_CONTACT = "bookContact";
  }

  /**
   * Field names for shipment data, including list headers and the editable flag.
   */
  public static class ShipmentKeys {
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String STATUS = "status";
    public static final String STATUS_NAME = "statusName";
    public static final String BIDS = "bids";
    public static final String START_CITY = "startCity";
    public static final String END_CITY = "endCity";
    public static final String PUBLISH_DATE = "publishDate";
    public static final String EXPIRE_DATE = "expireDate";
    public static final String ITEM_LABEL = "itemLabel";
    public static final String ITEM = "item";
    public static final String HEADER = "Header";
    public static final String EDITABLE = "editable";
    public static final String CARRIER_CONTACT = "carrierContact";

    private ShipmentKeys() {
    }
  }

  /**
   * Has no members, and the private constructor keeps code outside DriverState from creating it.
   */
  public static class Holder {
    private Holder() {
    }
  }

  /**
   * Holds a fixed authentication error text.
   */
  public static class AuthMessages {
    public static final String NO_CHALLENGE_FOUND = "No authentication challenges found";

    private AuthMessages() {
    }
  }
}
