/*
 * Lets a user view and change her video price per minute and four chat prices, which are based on
 * a limit that depends on her VIP level. onCreate starts two requests at once, one for the user
 * profile and one for the price limits, and each success stores its result in a field and posts to
 * weakHandler. The handler builds the page only when both fields are set, so the layout is never
 * inflated if either request fails. Tapping a price opens a shared picker that lists values up to
 * the level's limit. Submit parses the fields, sends them to the server, and on success caches
 * them in PreferenceHelper and closes.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.badoo.mobile.util.WeakHandler;
import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.account.UserInfo;
import com.elnovik.xiugr.bean.configure.ChatPriceAndCharm;
import com.elnovik.xiugr.bean.configure.ChatPriceAndCharmResult;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.AccountService;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.ConfigureService;
import com.elnovik.xiugr.utils.LogUtil;
import com.elnovik.xiugr.utils.StatusBarUtils;
import com.elnovik.xiugr.views.PricePickPopWin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 女性用户修改自己的报价
 */
public class PriceActivity extends Activity {
    /**
     * Message codes for the two finished loads; the handler never reads msg.what and checks the
     * fields instead, so these values only tag which load posted.
     */
    private static final int USERINFO_READY = 0;
    private static final int PRICEINFO_READY = 1;

    private View my_price_back;
    private View my_price_submit;
    private TextView my_price_thirtyminutes;
    private TextView my_price_onehour;
    private TextView my_price_oneday;
    private TextView my_price_oneweek;
    private TextView my_price_price;
    private UserInfo userInfo;
    private PricePickPopWin pricePickPopWin;
    /**
     * These keys serve both as parameter names in getRequestParams and as action selectors in
     * getChatPriceLimit, so renaming one changes both the request and the limit lookup.
     */
    private static final String PRICE = "price";
    private static final String PRICE_THIRDMINUTES = "thirtyMinutesChatPrice";
    private static final String PRICE_ONEHOUR = "oneHourChatPrice";
    private static final String PRICE_ONEDAY = "oneDayChatPrice";
    private static final String PRICE_ONEWEEK = "oneWeekChatPrice";
    /**
     * Price caps for each VIP level from the configure service; null until getChatPriceLimitInfo
     * succeeds, which the handler checks before building the page.
     */
    private List<ChatPriceAndCharm> chatPriceAndCharms;
    /**
     * Picker items, rebuilt by generateSelectItem on every showPicker call; the picker callbacks
     * read the chosen text back out of this list by position.
     */
    private ArrayList<String> strings;
    /**
     * Multipliers applied to the picked 30-minute price, in the order 30 minutes, one hour, one
     * day, one week; a base of 20 gives 20, 30, 100 and 200.
     */
    private static final double[] priceFactors = {1.0, 1.5, 5.0, 10.0};

    /**
     * Both service callbacks post here; returning false leaves the message unconsumed.
     */
    private WeakHandler weakHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Build the page once both the user profile and the price limits have arrived
            if (userInfo != null && chatPriceAndCharms != null) {
                // The layout is set here and not in onCreate, so the screen stays empty until both
                // the profile and the limits are loaded.
                initView();
                initEvent();
            }
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
    }

    /**
     * Any exception while binding or filling the views is only logged, which leaves the page
     * partly filled; when a getter returns null, the matching fields keep the text from the
     * layout.
     */
    private void initView() {
        try {
            setContentView(R.layout.activity_price);
            my_price_back = findViewById(R.id.my_price_layout_back);
            my_price_submit = findViewById(R.id.my_price_layout_submit);
            my_price_price = (TextView) findViewById(R.id.my_price_layout_price);
            my_price_thirtyminutes = (TextView) findViewById(R.id.my_price_layout_thirtyminute);
            my_price_onehour = (TextView) findViewById(R.id.my_price_layout_onehour);
            my_price_oneday = (TextView) findViewById(R.id.my_price_layout_oneday);
            my_price_oneweek = (TextView) findViewById(R.id.my_price_layout_oneweek);
            if (userInfo.getVideoPricePerMinute() != null) {
                my_price_price.setText(String.valueOf(userInfo.getVideoPricePerMinute()));
            }
            if (userInfo.getUserChatPrice() != null) {
                my_price_thirtyminutes.setText(String.valueOf(userInfo.getUserChatPrice().getThirtyMinutesChatPrice()));
                my_price_onehour.setText(String.valueOf(userInfo.getUserChatPrice().getOneHourChatPrice()));
                my_price_oneday.setText(String.valueOf(userInfo.getUserChatPrice().getOneDayChatPrice()));
                my_price_oneweek.setText(String.valueOf(userInfo.getUserChatPrice().getOneWeekChatPrice()));
            }
            StatusBarUtils.setStatusBarColored(this, getResources().getColor(R.color.actionbarred));
        } catch (Exception e) {
            LogUtil.d("", e);
        }
    }

    /**
     * Must run after initView, because the listeners attach to the views found there.
     */
    private void initEvent() {
        my_price_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        my_price_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        my_price_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the video-chat cap; the chosen item text, such as "50钻石/…", is reduced to
                // its leading number by getValue.
                showPicker(PRICE, getResources().getString(R.string.one_minute), new PricePickPopWin.OnPricePickedListener() {
                    @Override
                    public void onPricePickCompleted(int position) {
                        my_price_price.setText(getValue(strings.get(position)));
                    }
                });
            }
        });
        my_price_thirtyminutes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker(PRICE_THIRDMINUTES, getResources().getString(R.string.thirty_minute), new PricePickPopWin.OnPricePickedListener() {
                    @Override
                    public void onPricePickCompleted(int position) {
                        try {
                            // getValue returns "" when an item has no leading digits, and
                            // Integer.valueOf then throws; the catch below logs it and leaves all
                            // four fields unchanged.
                            int basic = Integer.valueOf(getValue(strings.get(position)));
                            // The int cast truncates, so a base of 15 gives an hour price of 22,
                            // because 15 × 1.5 = 22.5.
                            my_price_thirtyminutes.setText(String.valueOf((int) (basic * priceFactors[0])));
                            my_price_onehour.setText(String.valueOf((int) (basic * priceFactors[1])));
                            my_price_oneday.setText(String.valueOf((int) (basic * priceFactors[2])));
                            my_price_oneweek.setText(String.valueOf((int) (basic * priceFactors[3])));
                        } catch (Exception e) {
                            LogUtil.d("", e);
                        }

                    }
                });
            }
        });
        // The hour, day and week fields open the same 30-minute picker, so all four chat prices
        // always come from one base value.
        my_price_onehour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_price_thirtyminutes.performClick();
            }
        });
        my_price_oneday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_price_thirtyminutes.performClick();
            }
        });
        my_price_oneweek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_price_thirtyminutes.performClick();
            }
        });
    }

    /**
     * Returns the digits at the start of source that come right before "钻石", or "" when there are
     * none; "30钻石/…" gives "30". The loop returns on its first match, so it acts as an if.
     */
    private String getValue(String source) {
        String nstr = "(?<=^)[0-9]*?(?=钻石)";

        Pattern p = Pattern.compile(nstr);
        Matcher m = p.matcher(source);
        while (m.find()) {
            return m.group();
        }
        return "";
    }

    /**
     * Counts down from max in steps of 10 and inserts each value at index 0, so the list ends up
     * ascending; max 35 gives 5, 15, 25 and 35, max 0 gives only 0, and a negative max gives an
     * empty list.
     */
    private void generateSelectItem(int max, String basic) {
        // The same list instance is cleared and reused, not replaced, and the picker was given
        // this instance earlier.
        if (strings == null) {
            strings = new ArrayList<>();
        } else {
            strings.clear();
        }
        for (int i = max; i >= 0; i -= 10) {
            strings.add(0, String.valueOf(i) + "钻石/" + basic);
        }
    }

    /**
     * Creates the picker once and reuses it; each call rebuilds the items for the given action,
     * ending each with the unit text basic.
     */
    private void showPicker(String action, String basic, PricePickPopWin.OnPricePickedListener onPricePickedListener) {
        if (pricePickPopWin == null) {
            pricePickPopWin = new PricePickPopWin(this);
        }

        // If the user's VIP level has no matching config entry, the limit is 0 and the picker
        // offers only "0".
        generateSelectItem(getChatPriceLimit(userInfo.getVipLevel(), action), basic);
        pricePickPopWin.setValue(strings, onPricePickedListener);
        pricePickPopWin.showPopWin(this);
    }

    /**
     * The two requests are not ordered, and either may finish first; the handler waits for both.
     */
    private void initData() {
        getUserProfile();
        getChatPriceLimitInfo();
    }

    private Map<String, String> getRequestParams(int thirtyMinutesChatPrice, int oneHourChatPrice, int oneDayChatPrice, int oneWeekChatPrice, int price) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(PRICE_THIRDMINUTES, String.valueOf(thirtyMinutesChatPrice));
        map.put(PRICE_ONEHOUR, String.valueOf(oneHourChatPrice));
        map.put(PRICE_ONEDAY, String.valueOf(oneDayChatPrice));
        map.put(PRICE_ONEWEEK, String.valueOf(oneWeekChatPrice));
        map.put(PRICE, String.valueOf(price));
        return map;
    }

    /**
     * A not-logged-in failure opens LoginActivity and any other failure shows the server message;
     * in both cases, and on a null profile, userInfo stays null and the page is never built.
     */
    private void getUserProfile() {
        new AccountService().getUserProfile(PreferenceHelper.getUserId(this), new BaseServiceCallBack<UserInfo>() {
            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                if (responseCode == ResponseCode.NOT_LOGIN_IN) {
                    Intent intent = new Intent(PriceActivity.this, LoginActivity.class);
                    PriceActivity.this.startActivity(intent);
                } else {
                    Toast.makeText(PriceActivity.this, showMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                if (userInfo != null) {
                    PriceActivity.this.userInfo = userInfo;
                    weakHandler.sendEmptyMessage(USERINFO_READY);
                } else {
                    Toast.makeText(PriceActivity.this, "无法取得用户个人信息", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * Failures are handled as in getUserProfile; a null limit list shows a toast and leaves
     * chatPriceAndCharms null, so the page is not built.
     */
    private void getChatPriceLimitInfo() {
        new ConfigureService().getConfigureVipFemale(new BaseServiceCallBack<ChatPriceAndCharmResult>() {
            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                if (responseCode == ResponseCode.NOT_LOGIN_IN) {
                    Intent intent = new Intent();
                    intent.setClass(PriceActivity.this, LoginActivity.class);
                    PriceActivity.this.startActivity(intent);
                } else {
                    Toast.makeText(PriceActivity.this, showMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(ChatPriceAndCharmResult chatPriceAndCharmResult) {
                if (chatPriceAndCharmResult.getChatPriceAndCharms() != null) {
                    chatPriceAndCharms = chatPriceAndCharmResult.getChatPriceAndCharms();
                    weakHandler.sendEmptyMessage(PRICEINFO_READY);
                } else {
                    Toast.makeText(PriceActivity.this, "无法取得价格信息", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * Uses the first entry whose level equals the given level; a null level never matches. The
     * result is 0 when the list is missing, no level matches, or the action is none of the five
     * keys.
     */
    private int getChatPriceLimit(String level, String action) {
        if (chatPriceAndCharms != null) {
            for (int i = 0; i < chatPriceAndCharms.size(); i++) {
                if (chatPriceAndCharms.get(i).getLevel().equals(level)) {
                    switch (action) {
                        case PRICE:
                            return chatPriceAndCharms.get(i).getMaxVideoChatLimit();
                        case PRICE_THIRDMINUTES:
                            return chatPriceAndCharms.get(i).getWordsChat30minLimit();
                        case PRICE_ONEHOUR:
                            return chatPriceAndCharms.get(i).getWordsChat60minLimit();
                        case PRICE_ONEDAY:
                            return chatPriceAndCharms.get(i).getWordsChatDayLimit();
                        case PRICE_ONEWEEK:
                            return chatPriceAndCharms.get(i).getWordsChatWeekLimit();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Reads each field's current text; an empty field is sent as 0. The fields hold text from the
     * profile or from the picker.
     */
    private void submit() {
        int thirtyMinutesChatPrice = 0;
        int oneHourChatPrice = 0;
        int oneDayChatPrice = 0;
        int oneWeekChatPrice = 0;
        int price = 0;
        if (my_price_thirtyminutes.length() > 0) {
            thirtyMinutesChatPrice = Integer.valueOf(my_price_thirtyminutes.getText().toString());
        }
        if (my_price_onehour.length() > 0) {
            oneHourChatPrice = Integer.valueOf(my_price_onehour.getText().toString());
        }
        if (my_price_oneday.length() > 0) {
            oneDayChatPrice = Integer.valueOf(my_price_oneday.getText().toString());
        }
        if (my_price_oneweek.length() > 0) {
            oneWeekChatPrice = Integer.valueOf(my_price_oneweek.getText().toString());
        }
        if (my_price_price.length() > 0) {
            price = Integer.valueOf(my_price_price.getText().toString());
        }
        Map<String, String> map = getRequestParams(thirtyMinutesChatPrice, oneHourChatPrice, oneDayChatPrice, oneWeekChatPrice, price);
        // Final copies let the anonymous callback use the submitted values after submit returns.
        final int price2 = price;
        final int thirtyMinutesChatPrice2 = thirtyMinutesChatPrice;
        final int oneHourChatPrice2 = oneHourChatPrice;
        final int oneDayChatPrice2 = oneDayChatPrice;
        final int oneWeekChatPrice2 = oneWeekChatPrice;
        new AccountService().putUserChatPrice(map, new BaseServiceCallBack<Object>() {
            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                if (responseCode == ResponseCode.NOT_LOGIN_IN) {
                    Intent intent = new Intent();
                    intent.setClass(PriceActivity.this, LoginActivity.class);
                    PriceActivity.this.startActivity(intent);
                } else {
                    Toast.makeText(PriceActivity.this, showMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(Object ob) {
                Toast.makeText(PriceActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                // The cache is written only after the server accepts the prices, so a failed
                // request leaves the stored values unchanged.
                PreferenceHelper.setVideoPricePerMinute(PriceActivity.this, String.valueOf(price2));
                PreferenceHelper.setPriceThirdminutes(PriceActivity.this, thirtyMinutesChatPrice2);
                PreferenceHelper.setPriceOnehour(PriceActivity.this, oneHourChatPrice2);
                PreferenceHelper.setPriceOneday(PriceActivity.this, oneDayChatPrice2);
                PreferenceHelper.setPriceOneweek(PriceActivity.this, oneWeekChatPrice2);
                PriceActivity.this.finish();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Bugtags is told about resume and pause so that it can follow this activity's lifecycle.
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch is passed to Bugtags first, and the normal dispatch result is returned
        // unchanged.
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
