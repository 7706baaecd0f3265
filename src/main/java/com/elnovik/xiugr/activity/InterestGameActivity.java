/*
 * Shows a grid of games that the user taps to mark as interests. The list lives in a static field,
 * shared by every instance and kept after the activity finishes. onCreate reuses it when it is
 * non-empty; otherwise it fetches the game list from the server. Each entry is a map of gameId,
 * gameName, gamePicUrl and a "yes"/"no" choosestate. Taps flip choosestate and redraw the grid.
 * Submit acts on the "from" extra: "register" just finishes, leaving the choices in the static
 * list. "editinfo" sends the chosen ids with the profile fields in a PUT update.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.contacturl.Contact;
import com.elnovik.xiugr.helpers.MyDisplayImageOptions;
import com.elnovik.xiugr.utils.LogUtil;
import com.elnovik.xiugr.utils.PreferenceUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 兴趣游戏选择界面
 */
public class InterestGameActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ImageView interest_game_back;
	private TextView interest_game_submit;
	GridView gamelist_gridview;
	/**
	 * Entries hold gameId, gameName, gamePicUrl and choosestate ("yes"/"no"); the adapter and the
	 * submit loop both read this field directly.
	 */
	public static List<Map<String, String>> listdata= new ArrayList<>();
	GameListAdapter adapter ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_layout);
		initId();
		// A reused list keeps the choosestate values from the earlier session, and the
		// "playgameid" preselection from the intent is applied only when the list is freshly
		// fetched.
		if(listdata.size() != 0){//如果数据已经存在了，直接去显示
			adapter = new GameListAdapter();
			gamelist_gridview.setAdapter(adapter);
		}else{//如果没有数据，去请求
			initdata();
		}
		
	}
	private void initId() {
		interest_game_back = (ImageView)findViewById(R.id.interest_game_back);
		interest_game_back.setOnClickListener(this);
		interest_game_submit = (TextView)findViewById(R.id.interest_game_submit);
		interest_game_submit.setOnClickListener(this);
		gamelist_gridview = (GridView) findViewById(R.id.gamelist_gridview);
		gamelist_gridview.setOnItemClickListener(this);//设置单个item监听事件
	}
	private void initdata(){
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(Contact.GAME_LIST, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String result = new String(responseBody);
					JSONObject object = new JSONObject(result);
					// errorCode is compared as a string, so a numeric 0 and a string "0" both
					// count as success. Any other code shows the server's errorMessage.
					if(object.get("errorCode").toString().equals("0")){
						JSONObject jsonobject = object.getJSONObject("result");
						JSONArray games = jsonobject.getJSONArray("games");
						// Assigns a fresh list instead of clearing the old one. The adapter is
						// created afterwards and reads the static field on every call, so it sees
						// the new data.
						listdata = new ArrayList<>();
						for (int i = 0; i < games.length(); i++) {
							JSONObject game = games.getJSONObject(i);
							HashMap<String, String> map = new HashMap<>();
							map.put("gameId", game.get("gameId").toString());
							map.put("gameName", game.get("gameName").toString());
							map.put("gamePicUrl", game.get("gamePicUrl").toString());
							map.put("choosestate", "no");
							// Needs extras with "from"; if they are missing, the exception is
							// caught below and the generic failure toast is shown.
							if(getIntent().getExtras().get("from").toString().equals("editinfo")){
								String playGameIds = getIntent().getExtras().get("playgameid").toString();
								// Example: playgameid "3,7" splits into ["3","7"], so the games
								// with gameId "3" and "7" start as "yes".
								String[] chosenIds = playGameIds.split(",");
								for (int j = 0; j < chosenIds.length; j++) {
									if (chosenIds[j].equals(game.get("gameId").toString())) {
										map.put("choosestate", "yes");
									}
								}
							}
							listdata.add(map);
						}
						adapter = new GameListAdapter();
						gamelist_gridview.setAdapter(adapter);
					}else{
						Toast.makeText(InterestGameActivity.this, object.get("errorMessage").toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(InterestGameActivity.this,"请求失败，请稍后重试！" , Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(InterestGameActivity.this,"请求失败，请稍后重试！" , Toast.LENGTH_SHORT).show();
			}
			
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.interest_game_back:
			finish();
			break;
		case R.id.interest_game_submit:
			// "from" must be present; register and editinfo are the only values handled, and any
			// other value does nothing.
			if(getIntent().getExtras().getString("from").equals("register")){//如果等于注册跳转而来，那么，返回结果交给注册界面
				finish();
			}else if(getIntent().getExtras().getString("from").equals("editinfo")){//如果是修改信息界面跳转过来，这回结果直接上传到服务器
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				String gameids="";//保存游戏id字符串
				params.put("photoUrl", PreferenceUtil.getPreferenceString(this, "photoUrl"));
				params.put("nickName", PreferenceUtil.getPreferenceString(this, "nickName"));
				params.put("userId", PreferenceUtil.getPreferenceString(this, "userId"));
				params.put("signature", PreferenceUtil.getPreferenceString(this, "signature"));
				//拼接已选中游戏的id
				for (int i = 0; i < listdata.size(); i++) {
					Map<String, String> map = listdata.get(i);
					if(map.get("choosestate").toString().equals("yes")){
						gameids = gameids + map.get("gameId").toString()+",";
					}
				}
				params.put("gameList", gameids);
				// The Authorization value is the one stored in preferences under "header",
				// attached to the client before the PUT.
				client.addHeader("Authorization", PreferenceUtil.getPreferenceString(this, "header"));
				//先将相关数据设置到请求参数里面去,然后再加入头验证数据Authorization
				client.put(Contact.ACCOUNT_UPDATE, params, new AsyncHttpResponseHandler(){

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							String result = new String(responseBody);
							JSONObject object = new JSONObject(result);
							// The screen closes only on errorCode "0"; otherwise it stays open
							// with the server message, so the user can submit again.
							if(object.get("errorCode").toString().equals("0")){
								Toast.makeText(InterestGameActivity.this, "更新成功！", Toast.LENGTH_SHORT).show();
								finish();
							}else{
								Toast.makeText(InterestGameActivity.this, object.getString("errorMessage"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						
					}
					
				});
			}
			break;
		}
	}
	//点击设置单个item响应事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// The map is the same object held in listdata, so the toggle changes the shared list
			// in place, and notifyDataSetChanged redraws the tick marks.
			Map<String, String> map = listdata.get(position);
			if(map.get("choosestate").toString().equals("yes")){
				map.put("choosestate", "no");
			}else{
				map.put("choosestate", "yes");
			}
			adapter.notifyDataSetChanged();//改变后通知数据改变，然后显示改变效果
		} catch (Exception e) {
			LogUtil.e("", e);
		}
	}
	class GameListAdapter extends BaseAdapter{
		/**
		 * One ImageLoader singleton serves every row; it loads each row's picture asynchronously
		 * into its ImageView.
		 */
		protected ImageLoader loader = ImageLoader.getInstance() ;
		@Override
		public int getCount() {
			return listdata.size();
		}
		
		@Override
		public Object getItem(int position) {
			return listdata.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The position serves as the item id, since entries carry no numeric key.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder holder = null;
				// Rows are recycled: a new row is inflated and its views are cached in a
				// ViewHolder tag only when convertView is null. Otherwise the cached holder is
				// rebound.
				if(convertView == null){
					holder = new ViewHolder();
					convertView = LayoutInflater.from(InterestGameActivity.this).inflate(R.layout.game_moban, null);
					holder.game_name_text = (TextView)convertView.findViewById(R.id.game_name_text);
					holder.game_choose_img = (ImageView)convertView.findViewById(R.id.game_choose_img);
					holder.game_imageview = (ImageView)convertView.findViewById(R.id.game_imageview);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder)convertView.getTag();
				}
				holder.game_name_text.setText(listdata.get(position).get("gameName"));
				// Visibility is set in both branches, because a recycled row may still show the
				// tick from the item it held before.
				if(listdata.get(position).get("choosestate").equals("yes")){
					holder.game_choose_img.setVisibility(View.VISIBLE);
				}else{
					holder.game_choose_img.setVisibility(View.GONE);
				}
				String uri = listdata.get(position).get("gamePicUrl");
				MyDisplayImageOptions options = new MyDisplayImageOptions();
				loader.displayImage(uri, holder.game_imageview,options.getOptions(90));
			} catch (Exception e) {
				LogUtil.e("", e);
			}
			// On an exception the row is returned as far as it was bound, or null if inflation
			// itself failed.
			return convertView;
		}
		private class ViewHolder{
			TextView game_name_text;
			ImageView game_choose_img;
			ImageView game_imageview;
		}
	}

	/**
	 * 当activity处于激活状态时
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Bugtags.onResume(this);
	}

	/**
	 * 当activity处于非激活状态时
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Bugtags.onPause(this);
	}

	/**
	 * 分发触摸事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		Bugtags.onDispatchTouchEvent(this, event);
		return super.dispatchTouchEvent(event);
	}
}
