// Stand-in for Google Mobile Ads' RewardItem (com.google.android.gms.ads.rewarded): the reward of a watched ad.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
