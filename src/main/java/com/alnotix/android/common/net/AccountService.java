/*
 * Singleton that manages the signed-in account. login trades user name and password for an
 * AccessToken through ApiService, saves credentials and tokens in SharedPreferences, binds
 * phone-number logins to the push service and then loads the current Member. loadSiteConfigs
 * fetches per-site parameter maps and caches them in siteConfigs, and getters such as
 * getDepositRate read them with fallback defaults. Each RxJava chain runs its request on the io
 * scheduler and delivers results on the Android main thread, so callbacks and Snackbars run on the
 * UI thread. preferences and apiService are injected, so no method works before injection.
 */
package com.alnotix.android.common.net;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alnotix.android.common.CommonApplication;
import com.alnotix.android.common.DriverState;
import com.alnotix.android.common.model.AccessToken;
import com.alnotix.android.common.model.DriverType;
import com.alnotix.android.common.model.Member;
import com.alnotix.android.common.model.MemberType;
import com.alnotix.android.common.model.Site;
import com.alnotix.android.common.ui.UpdateDialogFragment;
import com.alnotix.android.common.util.AppUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AccountService {
  private static final String TAG = AccountService.class.getSimpleName();

  @Inject
  protected SharedPreferences preferences;
  @Inject
  protected ApiService apiService;

  /**
   * Cached after a successful login; login skips fetching the member again when this one matches
   * the user name by email or phone number.
   */
  private Member currentMember;
  private String userName;
  private String password;
  private Site[] sites;
  private boolean changingPassword;

  /**
   * One map per Site. An empty map is stored before each request and filled when the response
   * arrives, so getters return their defaults until then.
   */
  private Map<Site, Map<String, Object>> siteConfigs = new HashMap<>();

  public interface LoginCallback {
    void onResult(boolean success);
  }

  public interface LogoutCallback {
    void onResult(boolean success);
  }

  @Inject
  public AccountService() {
  }

  /**
   * Reports false with no network call when the stored name or password is missing or empty, and
   * otherwise delegates to login. callback must not be null here, because onResult is called on it
   * directly.
   */
  public void autoLogin(final LoginCallback callback) {
    userName = preferences.getString(DriverState.PrefKeys.ACCOUNT_NAME, null);
    password = preferences.getString(DriverState.PrefKeys.ACCOUNT_PASSWORD, null);
    if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
      callback.onResult(false);
    } else {
      this.login(userName, password, callback);
    }
  }

  /**
   * 登录
   */
  public void login(final String userName, final String password, final LoginCallback callback) {
    String scope;
    // Keeps the password for getPassword; the userName field is set only by autoLogin, and the
    // inner callbacks use the parameter, which shadows the field.
    this.password = password;

    // A NODEFINED driver type gets the "yczs" scope; any other type, including null, gets
    // "members_read".
    if (DriverType.NODEFINED.equals(DriverState.getDriverType())) {
      scope = "yczs";
    } else {
      scope = "members_read";
    }
    // The request runs on io and its results arrive on the main thread. An rx Observable emits
    // onNext before onCompleted, so saveToken has already stored the token and set it on the
    // application when onCompleted looks up the member.
    apiService.requestPasswordToken(DriverState.getClientId(), DriverState.getClientSecret(),
        userName, password, scope)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<AccessToken>() {
          @Override
          public void onCompleted() {
            // Only user names that AppUtils.isMobileNumber accepts are bound as the push account;
            // a failed bind is only logged and does not change the login result.
            if (AppUtils.isMobileNumber(userName)) {
              // 绑定手机
              CloudPushService pushService = PushServiceFactory.getCloudPushService();
              if (pushService != null) {
                pushService.bindAccount(userName, new CommonCallback() {
                  @Override
                  public void onSuccess(String response) {
                    Log.i(TAG, "band account successfully.");
                  }

                  @Override
                  public void onFailed(String errorCode, String errorMessage) {
                    Log.e(TAG, "band account failed.");
                  }
                });
              }
            }
            // A cached member that matches reports success at once; otherwise login reports true
            // only after getCurrentMember delivers a member.
            if (currentMember != null && (userName.equals(currentMember.getEmail()) || userName.equals(currentMember.getPhoneNumber()))) {
              if (callback != null) {
                callback.onResult(true);
              }
            } else {
              apiService.getCurrentMember().subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Subscriber<Member>() {
                    public void saveMember(Member member) {
                      setCurrentMember(member);
                      if (callback != null) {
                        callback.onResult(true);
                      }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    // A failed member fetch reports false, but the credentials and tokens that
                    // saveToken already saved stay stored.
                    @Override
                    public void onError(Throwable e) {
                      if (callback != null) {
                        callback.onResult(false);
                      }
                    }

                    @Override
                    public void onNext(Member member) {
                      saveMember(member);
                    }
                  });
            }
          }

          // Runs loadSiteConfigs first only when sites is set. It then writes name, password and
          // both tokens with commit, which writes synchronously, and sets the access token on
          // CommonApplication.
          public void saveToken(AccessToken token) {
            if (sites != null) {
              loadSiteConfigs(null, sites);
            }

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(DriverState.PrefKeys.ACCOUNT_NAME, userName);
            editor.putString(DriverState.PrefKeys.ACCOUNT_PASSWORD, password);
            editor.putString(DriverState.PrefKeys.ACCESS_TOKEN, token.getAccessToken());
            editor.putString(DriverState.PrefKeys.REFRESH_TOKEN, token.getRefreshToken());
            editor.commit();
            CommonApplication.getInstance().setAccessToken(token.getAccessToken());
          }

          @Override
          public void onNext(AccessToken token) {
            saveToken(token);
          }

          // On a token failure only the stored password is removed, so a later autoLogin finds it
          // empty and reports false; the account name is kept and the cached member is cleared.
          @Override
          public void onError(Throwable e) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(DriverState.PrefKeys.ACCOUNT_PASSWORD);
            editor.commit();
            currentMember = null;
            if (callback != null) {
              callback.onResult(false);
            }
          }
        });
  }

  /**
   * Requires a signed-in member, because currentMember is used before any check. The new password
   * is set on the cached member and sent through updateMember; it is stored in preferences,
   * changingPassword is cleared and a Snackbar is shown on view only when the update emits.
   */
  public void changePassword(final View view, final String newPassword) {
    currentMember.setPassword(newPassword);

    apiService.updateMember(currentMember).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Void>() {
          public void onPasswordChanged(Void aVoid) {
            changingPassword = false;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(DriverState.PrefKeys.ACCOUNT_PASSWORD, newPassword);
            editor.commit();
            Snackbar.make(view, "已成功设置新密码！", Snackbar.LENGTH_LONG).show();
          }


          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
            Snackbar.make(view, "修改密码失败！", Snackbar.LENGTH_LONG).show();
          }

          @Override
          public void onNext(Void aVoid) {
            onPasswordChanged(aVoid);
          }
        });
  }

  /**
   * Starts at most one fetch per requested site on each call. Only the CAR branch uses activity,
   * to offer an update dialog, and a null activity skips that. Errors are swallowed and leave the
   * empty map in place.
   */
  public void loadSiteConfigs(final FragmentActivity activity, Site... sites) {
    for (final Site site : sites) {
      switch (site) {
        case CAR:
          final Map<String, Object> carConfig = new HashMap<>();

          // Skips the site only when a non-empty map is cached; an empty entry, whether still
          // loading or failed, is replaced and fetched again.
          if (siteConfigs.get(site) != null && siteConfigs.get(site).size() != 0) {
            break;
          }
          siteConfigs.put(site, carConfig);
          apiService.getCarParams()
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Subscriber<Map<String, Object>>() {
                public void onSiteConfig(Map<String, Object> config) {
                  carConfig.putAll(config);
                  if (carConfig == null || activity == null) {
                    return;
                  }
                  // The key is the app name plus "_android_version". The dialog is shown only when
                  // the key exists and AppUtils.compareVersions(serverValue, local version name)
                  // returns a value above zero.
                  Object androidVersion = carConfig.get(DriverState.getAppName() + "_android_version");
                  if (androidVersion == null || AppUtils.compareVersions(androidVersion.toString(), DriverState.getVersionName()) <= 0) {
                    return;
                  }
                  new UpdateDialogFragment().show(activity.getSupportFragmentManager(), "download");
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onNext(Map<String, Object> config) {
                  onSiteConfig(config);
                }

                @Override
                public void onError(Throwable e) {
                }
              });
          break;
        // Same caching and fetch steps as CAR but with getJiuyuanParams, and with no version check
        // or activity use.
        case JIUYUAN:
          final Map<String, Object> jiuyuanConfig = new HashMap<>();

          if (siteConfigs.get(site) != null && siteConfigs.get(site).size() != 0) {
            break;
          }
          siteConfigs.put(site, jiuyuanConfig);
          apiService.getJiuyuanParams()
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Subscriber<Map<String, Object>>() {
                public void onSiteConfig(Map<String, Object> config) {
                  jiuyuanConfig.putAll(config);
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onNext(Map<String, Object> config) {
                  onSiteConfig(config);
                }

                @Override
                public void onError(Throwable e) {
                }
              });
          break;
        // Same caching and fetch steps as CAR but with getDajianParams, and with no version check.
        case DAJIAN:
          final Map<String, Object> dajianConfig = new HashMap<>();

          if (siteConfigs.get(site) != null && siteConfigs.get(site).size() != 0) {
            break;
          }
          siteConfigs.put(site, dajianConfig);
          apiService.getDajianParams()
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Subscriber<Map<String, Object>>() {
                public void onSiteConfig(Map<String, Object> config) {
                  dajianConfig.putAll(config);
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onNext(Map<String, Object> config) {
                  onSiteConfig(config);
                }

                @Override
                public void onError(Throwable e) {
                }
              });
          break;
        default:
      }
    }
  }

  public Member getCurrentMember() {
    return currentMember;
  }

  public void setCurrentMember(Member currentMember) {
    this.currentMember = currentMember;
  }

  /**
   * Clears the cached member, the application token, the stored password and both tokens, but
   * keeps the account name. It always reports true, so callback must not be null.
   */
  public void logout(final LogoutCallback callback) {
    this.currentMember = null;
    CommonApplication.getInstance().setAccessToken(null);

    SharedPreferences.Editor editor = preferences.edit();
    editor.remove(DriverState.PrefKeys.ACCOUNT_PASSWORD);
    editor.remove(DriverState.PrefKeys.ACCESS_TOKEN);
    editor.remove(DriverState.PrefKeys.REFRESH_TOKEN);
    editor.commit();
    callback.onResult(true);
  }

  /**
   * Returns true for a null member and for a member with no company id, as well as for a member
   * whose type is MemberType.Company.
   */
  public boolean isCompanyAccount(Member member) {
    return member == null || member.getCompanyId() == null || MemberType.Company.equals(member.getType());
  }

  /**
   * Falls back to 0.1 when the site has no config, when the key is missing (toString on null
   * throws and is caught) or when the value does not parse; a stored "0.2" gives 0.2f.
   */
  public float getDepositRate(Site site) {
    Map<String, Object> siteConfig = siteConfigs.get(site);
    float rate = 0.1f;
    if (siteConfig != null) {
      try {
        rate = Float.valueOf(siteConfig.get("deposit_rate").toString());
      } catch (Exception ignore) {
        // deliberately ignored
      }
    }
    return rate;
  }

  /**
   * Boolean.valueOf is true only for "true" in any case; any other text, a missing key or a
   * missing config yields false.
   */
  public boolean isRealTimeRate(Site site) {
    Map<String, Object> siteConfig = siteConfigs.get(site);
    boolean realTimeRate = false;
    if (siteConfig != null) {
      try {
        realTimeRate = Boolean.valueOf(siteConfig.get("real_time_rate").toString());
      } catch (Exception ignore) {
        // deliberately ignored
      }
    }
    return realTimeRate;
  }

  /**
   * Same lookup and false default as isRealTimeRate, using the "verify_phone" key.
   */
  public boolean isVerifyPhone(Site site) {
    Map<String, Object> siteConfig = siteConfigs.get(site);
    boolean verify = false;
    if (siteConfig != null) {
      try {
        verify = Boolean.valueOf(siteConfig.get("verify_phone").toString());
      } catch (Exception ignore) {
        // deliberately ignored
      }
    }
    return verify;
  }

  /**
   * Same lookup and false default as isRealTimeRate, using the "require_password_change" key.
   */
  public boolean isPasswordChangeRequired(Site site) {
    Map<String, Object> siteConfig = siteConfigs.get(site);
    boolean requirePasswordChange = false;
    if (siteConfig != null) {
      try {
        requirePasswordChange = Boolean.valueOf(siteConfig.get("require_password_change").toString());
      } catch (Exception ignore) {
        // deliberately ignored
      }
    }
    return requirePasswordChange;
  }

  /**
   * Returns null when the site has no config or no "service_phone" entry; otherwise returns the
   * value's toString.
   */
  public String getServicePhone(Site site) {
    Map<String, Object> siteConfig = siteConfigs.get(site);
    String servicePhone = null;
    if (siteConfig != null && siteConfig.get("service_phone") != null) {
      servicePhone = siteConfig.get("service_phone").toString();
    }
    return servicePhone;
  }

  /**
   * The key is built from the app name; if getAppName() returns "abc", the lookup key is
   * "abc_notice". Returns null when the key is missing.
   */
  public String getNotice(Site site) {
    Map<String, Object> siteConfig = siteConfigs.get(site);
    String notice = null;
    if (siteConfig != null) {
      Object noticeObject = siteConfig.get(DriverState.getAppName() + "_notice");
      if (noticeObject != null) {
        notice = noticeObject.toString();
      }
    }
    return notice;
  }

  public String getDeviceId(Activity activity) {
    String uniqueID = "DeviceIdentifier.getUniqueID(activity)";
    String deviceId = uniqueID;
    if (uniqueID.length() > 32) {
      deviceId = uniqueID.substring(0, 32);
    }
    return deviceId;
  }

  public String getPassword() {
    return password;
  }

  /**
   * Set to true only through setChangingPassword; changePassword sets it back to false after a
   * successful update.
   */
  public boolean isChangingPassword() {
    return changingPassword;
  }

  public void setChangingPassword(boolean changingPassword) {
    this.changingPassword = changingPassword;
  }
}
