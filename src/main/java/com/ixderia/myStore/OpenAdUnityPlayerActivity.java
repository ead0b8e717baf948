/*
 * Wraps the vivo reward-video ad SDK for a Unity game. initAD builds a config with the given media
 * id and starts the SDK on the UI thread, and only logs the outcome. loadAD creates one
 * UnifiedVivoRewardVideoAd per ad id on first use, caches it in a static map and loads it. Its
 * listeners turn ad and video events into UnitySendMessage calls on the SingletonManagers object.
 * showAD looks up the cached ad and shows it, so loadAD must have run for that id first, while the
 * lifecycle overrides only call super.
 */
package com.ixderia.myStore;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import java.util.HashMap;
import java.util.Map;

public class OpenAdUnityPlayerActivity extends MyUnityPlayerActivity {
    //<editor-fold desc="SDK代码调用UNITY接口参数配置">
    private static final String s_UnityTargetObject = "SingletonManagers";
    private static final String s_UnitySplit = ",";
    private static SharedPreferences mSharedPreferences;
    private static final String PRIVACY_FILE = "privacy_file";
    private static final String PRIVACY_KEY = "privacy_key";
    /**
     * Holds, per ad id, true after the last load finished ready and false after it failed. Ids
     * that were never loaded have no entry.
     */
    private static Map<String, Boolean> mIsLoaded = new HashMap<>();
    /**
     * Holds one ad object per ad id. Each is created by the first loadAD for that id and reused
     * for later loads and shows, and no entry is ever removed.
     */
    private static Map<String, UnifiedVivoRewardVideoAd> mRewardVideoAd = new HashMap<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //</editor-fold>
    //
    //<editor-fold desc="UNITY调用SDK代码接口参数配置">
    private static void initAD(String appID) {
        // Config and init run on the UI thread. appID is captured by the Runnable, which Java
        // allows because the parameter is never reassigned.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 使用VAdConfig.Builder构建config
                VAdConfig config = new VAdConfig.Builder()
                        .setMediaId(appID) // 设置媒体id
                        .setDebug(false) // 设置调试模式
                        .setCustomController(new VCustomController() {
                            @Override
                            public String getImei() {
                                return null;
                            }

                            @Override
                            public VLocation getLocation() {
                                return null;
                            }

                            @Override
                            public boolean isCanUseWifiState() {
                                return true;
                            }

                            @Override
                            public boolean isCanUsePhoneState() {
                                return true;
                            }

                            @Override
                            public boolean isCanUseWriteExternal() {
                                return true;
                            }

                            @Override
                            public boolean isCanUseLocation() {
                                return true;
                            }
                        })
                        .build();
                // 广告初始化。
                VivoAdManager.getInstance().init(UnityPlayer.currentActivity.getApplication(), config, new VInitCallback() {
                    @Override
                    public void suceess() {
                        Log.d("SDKInit", "suceess");
                    }

                    @Override
                    public void failed(@NonNull VivoAdError adError) {
                        Log.e("SDKInit", "failed: " + adError.toString());
                    }
                });
            }
        });
    }

    /**
     * 激励视频广告
     */
    private static void loadAD(final String adID, final String rewardName) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reuses the cached ad for this id, so listeners are attached once per id and each
                // later call only reloads it.
                UnifiedVivoRewardVideoAd rewardVideoAd = mRewardVideoAd.get(adID);
                if(rewardVideoAd==null) {
                    // AdParams is built from the ad id alone.
                    AdParams params = new AdParams.Builder(adID)
                            .build();
                    rewardVideoAd = new UnifiedVivoRewardVideoAd(UnityPlayer.currentActivity, params, new UnifiedVivoRewardVideoAdListener() {
                        @Override
                        public void onAdReady() {
                            // Marks the id as loaded before telling Unity, so the map already
                            // reads true when Unity reacts.
                            mIsLoaded.put(adID, true);
                            // Every callback sends the ad id and a trailing 0 joined by a comma;
                            // for id "rv_main" Unity receives "rv_main,0". Unity can therefore
                            // tell ads apart by the first field.
                            UnityPlayer.UnitySendMessage(s_UnityTargetObject,"OnAdVideoCached", adID + s_UnitySplit+0);
                        }

                        @Override
                        public void onAdFailed(VivoAdError vivoAdError) {
                            Log.d("VIVOAD", "onAdFailed: " + vivoAdError.toString() );
                            // A failed load sets the flag to false, replacing an earlier true for
                            // the same id.
                            mIsLoaded.put(adID, false);
                            UnityPlayer.UnitySendMessage(s_UnityTargetObject,"OnAdLoadError", adID + s_UnitySplit+0);
                        }

                        @Override
                        public void onAdClick() {
                            UnityPlayer.UnitySendMessage(s_UnityTargetObject,"OnAdVideoBarClick", adID + s_UnitySplit+0);
                        }

                        @Override
                        public void onAdShow() {
                            UnityPlayer.UnitySendMessage(s_UnityTargetObject,"OnAdShow", adID + s_UnitySplit+0);
                        }

                        @Override
                        public void onAdClose() {
                            UnityPlayer.UnitySendMessage(s_UnityTargetObject,"OnAdClose", adID + s_UnitySplit+0);
                        }

                        @Override
                        public void onRewardVerify() {
                            UnityPlayer.UnitySendMessage(s_UnityTargetObject,"OnAdRewardVerify", adID + s_UnitySplit+0);
                        }
                    });

                    // Video playback events go through a separate MediaListener. Only completion
                    // and errors reach Unity, and the other handlers are empty.
                    rewardVideoAd.setMediaListener(new MediaListener() {
                        @Override
                        public void onVideoStart() {
                            // 开始播放
                        }

                        @Override
                        public void onVideoPlay() {
                        }

                        @Override
                        public void onVideoPause() {
                            // 暂停播放
                        }

                        @Override
                        public void onVideoCompletion() {
                            // 播放完成
                            UnityPlayer.UnitySendMessage(s_UnityTargetObject, "OnAdVideoComplete", adID + s_UnitySplit + 0);
                        }

                        @Override
                        public void onVideoError(VivoAdError vivoAdError) {
                            Log.d("VIVOAD", "onVideoError: " + vivoAdError.toString() );
                            UnityPlayer.UnitySendMessage(s_UnityTargetObject, "OnAdVideoError", adID + s_UnitySplit + 0);
                        }

                        @Override
                        public void onVideoCached() {
                            // 视频下载完成
                        }
                    });
                    // The ad is cached only after both listeners are set, so a reused entry always
                    // carries them.
                    mRewardVideoAd.put(adID, rewardVideoAd);
                }

                // Runs for both new and cached ads. Readiness is reported later through onAdReady
                // or onAdFailed.
                rewardVideoAd.loadAd();
            }
        });
    }

    private static void showAD(final String adID, final String rewardName) {
        {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Precondition: loadAD has run for this id, or get returns null here.
                    // mIsLoaded is not consulted, so showing is attempted whether or not the load
                    // has finished.
                    mRewardVideoAd.get(adID).showAd(UnityPlayer.currentActivity);
                }
            });
            return;
        }
    }

    //</editor-fold>

}
