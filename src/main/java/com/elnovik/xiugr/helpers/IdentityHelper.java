/*
 * Picks the level badge and verification icon for a user's profile and tells how much charm a user
 * needs to reach the next level. Levels are the strings "1" to "9", each mapped lazily to one male
 * and one female drawable. Charm thresholds live in a static list that setChatPriceAndCharm
 * replaces as a whole; getUpgradeCharmValue reads that list, so it returns 0 until the list has
 * been filled.
 */
package com.elnovik.xiugr.helpers;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.bean.account.UserInfo;
import com.elnovik.xiugr.bean.configure.ChatPriceAndCharm;
import com.elnovik.xiugr.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心的身份信息
 * 
 */
public class IdentityHelper {

	
	/**
	 * Filled only through setChatPriceAndCharm and searched by level string in
	 * getUpgradeCharmValue.
	 */
	private static List<ChatPriceAndCharm> LEVEL_CHARM_VALUES = new ArrayList<ChatPriceAndCharm>();//等级对应的升级需要的魅力值
	
	public static final String VIP1 = "1";
	public static final String VIP2 = "2";
	public static final String VIP3 = "3";
	public static final String VIP4 = "4";
	public static final String VIP5 = "5";
	public static final String VIP6 = "6";
	public static final String VIP7 = "7";
	public static final String VIP8 = "8";
	public static final String VIP9 = "9";

	/**
	 * Shared key order for both icon maps: index i here pairs with index i of each drawable array,
	 * so the arrays must keep the same length and order.
	 */
	private static String[] vipLevel = new String[] { VIP1, VIP2, VIP3, VIP4,VIP5, VIP6, VIP7, VIP8, VIP9 };

	private static Map<String, Integer> maleLevelMap;
	private static Map<String, Integer> femaleLevelMap;

	/**
	 * Built on first use and reused afterwards; for example "3" maps to the third male VIP
	 * drawable.
	 */
	private static Map<String, Integer> getMaleLevelMap() {
		if (maleLevelMap == null) {
			maleLevelMap = new HashMap<String, Integer>();
			Integer[] maleLevelIcon = new Integer[] { R.drawable.person_icon_vip1, R.drawable.person_icon_vip2, R.drawable.person_icon_vip3,
					R.drawable.person_icon_vip4, R.drawable.person_icon_vip5, R.drawable.person_icon_vip6, R.drawable.person_icon_vip7, R.drawable.person_icon_vip8,
					R.drawable.person_icon_vip9 };
			for (int i = 0; i < vipLevel.length; i++) {
				maleLevelMap.put(vipLevel[i], maleLevelIcon[i]);
			}
		}
		return maleLevelMap;
	}

	private static Map<String, Integer> getFemaleLevelMap() {
		if (femaleLevelMap == null) {
			femaleLevelMap = new HashMap<String, Integer>();
			Integer[] femaleLevelIcon = new Integer[] { R.drawable.girl_icon_lv1, R.drawable.girl_icon_lv2, R.drawable.girl_icon_lv3, R.drawable.girl_icon_lv4,
					R.drawable.girl_icon_lv5, R.drawable.girl_icon_lv6, R.drawable.girl_icon_lv7, R.drawable.girl_icon_lv8, R.drawable.girl_icon_lv9 };
			for (int i = 0; i < vipLevel.length; i++) {
				femaleLevelMap.put(vipLevel[i], femaleLevelIcon[i]);
			}
		}
		return femaleLevelMap;
	}
	/**
	 * 初始化男性等级
	 */
	public static void initMaleLevel(String maleLevel, ImageView person_center_honor) {
		// An empty level hides the badge; a level outside "1" to "9" leaves the view exactly as it
		// was.
		if (TextUtils.isEmpty(maleLevel)) {
			person_center_honor.setVisibility(View.GONE);
		} else if (getMaleLevelMap().get(maleLevel) != null) {
			person_center_honor.setImageResource(getMaleLevelMap().get(maleLevel));
			person_center_honor.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化女性等级
	 */
	public static void initFemaleLevel(String femaleLevel, ImageView female_level_icon_iv) {
		// Same rules as the male badge, using the female drawables.
		if (TextUtils.isEmpty(femaleLevel)) {
			female_level_icon_iv.setVisibility(View.GONE);
		} else if (getFemaleLevelMap().get(femaleLevel) != null) {
			female_level_icon_iv.setImageResource(getFemaleLevelMap().get(femaleLevel));
			female_level_icon_iv.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 判断女神是否认证或者签约
	 * @param isVerified
	 * @return
	 */
	public static boolean isFemaleVerified(Integer isVerified){
		// A null value counts as not verified; otherwise either the verified code or the signed
		// code counts.
		return isVerified != null && (isVerified == UserInfo.FEMALE_VERIFIED_CODE || isVerified == UserInfo.FEMALE_SIGNED_CODE);
	}
	
	/**
	 * 初始化女神的认证
	 * @param isVerified
	 * @param person_center_honor
	 */
	public static void initAuth(int isVerified,ImageView person_center_honor){
		// Verified and signed users both get the "yes" icon; every other value gets the "no" icon.
		if (isFemaleVerified(isVerified)) {
			person_center_honor.setImageResource(R.drawable.person_icon_authe_yes);
		} else {
			person_center_honor.setImageResource(R.drawable.person_icon_authe_no);
		}
	}
	
	/**
	 * 设置ChatPriceAndCharm
	 * @param chatPriceAndCharms
	 */
	public static void setChatPriceAndCharm(List<ChatPriceAndCharm> chatPriceAndCharms){
		// The old thresholds are always dropped, so passing null leaves the list empty.
		LEVEL_CHARM_VALUES.clear();
		if(chatPriceAndCharms != null)
			LEVEL_CHARM_VALUES.addAll(chatPriceAndCharms);
	}
	
	
	/**
	 * 获得升级时需要的魅力值
	 * @param level
	 */
	public static int getUpgradeCharmValue(String level){
		// Returns 0 when no entry matches, including for an empty level or an empty list.
		int charmValue = 0;
		try {
			if(!TextUtils.isEmpty(level)){
				// Looks up the next level: "3" becomes "4", and the charm for "4" is returned. A
				// non-numeric level is logged and searched unchanged.
				level = String.valueOf(Integer.parseInt(level) + 1);
			}
		} catch (Exception e) {
			LogUtil.e("获取升级需要的魅力值异常", e);
		}
		// The first entry whose level string equals the target wins; entries with a null level are
		// skipped.
		for(ChatPriceAndCharm cpac : LEVEL_CHARM_VALUES){
			if(cpac.getLevel() != null && cpac.getLevel().equals(level)){
				charmValue = cpac.getCharmValue();
				break;
			}
		}
		return charmValue;
	}
}
