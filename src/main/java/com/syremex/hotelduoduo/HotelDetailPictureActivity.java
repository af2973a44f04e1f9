/*
 * Shows a hotel's name, photo gallery and descriptive texts, and lets the user add it to
 * favorites. onCreate checks the network and, only for action "view", reads the hotel from the
 * intent, finds the views and fills them. Apart from the name and the ids used for favorites, the
 * content comes from the shared GlobalVar.g_hotel_Detail. Images run in an auto-flipping
 * FlingGallery whose adapter loads URLs through an ImageLoader, and that loader's cache is cleared
 * in onDestroy.
 */
package com.syremex.hotelduoduo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.syremex.hotelduoduo.bean.Hotel_Favorites;
import com.syremex.hotelduoduo.bean.ResultOfHotel;
import com.syremex.hotelduoduo.bean.ResultOfHotelAddFavorite;
import com.syremex.hotelduoduo.bizlayer.Hotel_FavoritesBiz;
import com.syremex.hotelduoduo.control.FlingGallery;
import com.syremex.hotelduoduo.databasehelper.DatabaseHelper;
import com.syremex.hotelduoduo.utils.GlobalFunc;
import com.syremex.hotelduoduo.utils.GlobalVar;
import com.syremex.hotelduoduo.utils.cache.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotelDetailPictureActivity extends OrmLiteBaseActivity<DatabaseHelper>
		   {

	private ResultOfHotel m_hotel;
	
	// txt
	private TextView m_txt_hotelname;
	private TextView m_txt_hotelname2;
	private TextView m_txt_intro;
	private TextView m_txt_generalamenity;
	private TextView m_txt_featureinfo;
	private TextView m_txt_traffics;
	
	private LinearLayout m_view_pic;
	private FlingGallery flingGallery;
	
	private FlingGalleryAdapter m_adapter;
	
	private TextView m_txt_intro_title;
	private TextView m_txt_generalamenity_title;
	private TextView m_txt_featureinfo_title;
	private TextView m_txt_traffics_title;

	private ImageView m_img_back;

	/**
	 * getView reuses an ImageView from this map when its URL is already a key.
	 */
	private Map<String, ImageView> m_imageViews = new HashMap<String, ImageView>();
	
	private Button m_btn_favorite;
	
	private Context m_context;
	
	private Hotel_FavoritesBiz m_hotel_FavoritesBiz;
	
	private Hotel_Favorites m_Hotel_Favorite;

	/**
	 * Replaced by the intent extras in onCreate, and forwarded unchanged in the favorite
	 * broadcast.
	 */
	private Bundle m_bundle = new Bundle();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_detail_picture_activity);
		
		m_bundle = getIntent().getExtras();
		
		m_context = this.getApplicationContext();
		
		// 检测网络连接
		if (!GlobalFunc.detectConnectInternet(this, false, false)) {
			// Without a connection the layout stays unfilled and m_hotel stays null.
			return;
		}
		
		// Any extras bundle must carry "action", or equals is called on null.
		if (m_bundle != null
				&& (m_bundle.getString("action").equals("view"))) 
		{
		m_hotel = (ResultOfHotel) this.getIntent().getSerializableExtra(
				"entity");
		
		// initUI must run first, because setContent writes into the views it looks up.
		initUI();
		setContent();
		}

	}
	
	@Override
	protected void onDestroy() {
		// m_adapter exists only if BindFlingGallery ran, which needs a connection, action "view"
		// and a detail with a URL list.
		if(m_adapter!=null){
			if(m_adapter.m_imageLoader!=null){
				m_adapter.m_imageLoader.clearCache(false);
			}
		}
		
		super.onDestroy();
	}
	
	private void initUI() {
		
		m_txt_hotelname = (TextView) this
				.findViewById(R.id.hotel_detail_picture_activity_txt_hotelname);
		m_txt_hotelname2 = (TextView) this
				.findViewById(R.id.hotel_detail_picture_activity_txt_hotelname2);
		
		m_view_pic = (LinearLayout) findViewById(R.id.viewFlingLayout);
		
		m_btn_favorite = (Button) findViewById(R.id.hotel_detail_picture_activity_btn_favorite);
		
		m_txt_intro_title = (TextView) findViewById(R.id.hotel_detail_picture_activity_txt_Intro_title);
		m_txt_intro = (TextView) findViewById(R.id.hotel_detail_picture_activity_txt_Intro);
		m_txt_generalamenity_title = (TextView) findViewById(R.id.hotel_detail_picture_activity_txt_generalamenity_title);
		m_txt_generalamenity = (TextView) findViewById(R.id.hotel_detail_picture_activity_txt_generalamenity);
		m_txt_featureinfo_title = (TextView) findViewById(R.id.hotel_detail_picture_activity_txt_featureinfo_title);
		m_txt_featureinfo = (TextView) findViewById(R.id.hotel_detail_picture_activity_txt_featureinfo);
		m_txt_traffics_title = (TextView) findViewById(R.id.hotel_detail_picture_activity_txt_traffics_title);
		m_txt_traffics = (TextView) findViewById(R.id.hotel_detail_picture_activity_txt_traffics);
		
		
		m_img_back=(ImageView)findViewById(R.id.hotel_detail_picture_activity_img_back);
		m_img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		

		
	}

	// 显示内容
	private void setContent() {
		// The same name goes into both title views.
		m_txt_hotelname.setText(m_hotel.HotelName);
		m_txt_hotelname2.setText(m_hotel.HotelName);
		
		// Without a detail or a URL list, nothing below runs: the texts keep their layout
		// defaults, the favorite button gets no listener and no gallery is added.
		if(GlobalVar.g_hotel_Detail!=null && GlobalVar.g_hotel_Detail.ImageURLs!=null){
			
			// An empty URL list shows the frame background, yet the gallery is still bound and has
			// zero items.
			if(GlobalVar.g_hotel_Detail.ImageURLs.size()<=0){
				m_view_pic.setBackgroundResource(R.drawable.thumbnail_frame);
			}
			
			// Each of the four sections hides both its title and its text when the text is empty,
			// and otherwise shows the text.
			if(GlobalVar.g_hotel_Detail.Intro.equals(""))
			{
				m_txt_intro_title.setVisibility(View.GONE);
				m_txt_intro.setVisibility(View.GONE);
			}
			else
			{
				m_txt_intro.setText(GlobalVar.g_hotel_Detail.Intro);
			}
			
			if(GlobalVar.g_hotel_Detail.HotelDetail.GeneralAmenity.equals(""))
			{
				m_txt_generalamenity_title.setVisibility(View.GONE);
				m_txt_generalamenity.setVisibility(View.GONE);
			}
			else
			{
				m_txt_generalamenity.setText(GlobalVar.g_hotel_Detail.HotelDetail.GeneralAmenity);
			}
			
			if(GlobalVar.g_hotel_Detail.HotelDetail.Traffics.equals(""))
			{
				m_txt_traffics_title.setVisibility(View.GONE);
				m_txt_traffics.setVisibility(View.GONE);
			}
			else
			{
				m_txt_traffics.setText(GlobalVar.g_hotel_Detail.HotelDetail.Traffics);
			}
			
			if(GlobalVar.g_hotel_Detail.HotelDetail.FeatureInfo.equals(""))
			{
				m_txt_featureinfo_title.setVisibility(View.GONE);
				m_txt_featureinfo.setVisibility(View.GONE);
			}
			else
			{
				m_txt_featureinfo.setText(GlobalVar.g_hotel_Detail.HotelDetail.FeatureInfo);
			}

			// A hotel that already is a favorite gets the collected look and no listener, so
			// tapping does nothing.
			if(GlobalVar.g_hotel_Detail.IsAddFavorite){
				this.m_btn_favorite.setBackgroundResource(R.drawable.btn_collect);
				this.m_btn_favorite.setText("已收藏");	
				
			}else{
				this.m_btn_favorite.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

		                // Repeated quick taps are ignored, so a single gesture does not add the
		                // favorite twice.
		                if (!GlobalFunc.isFastDoubleClick()) {
							
							m_Hotel_Favorite=new Hotel_Favorites();
							// The business object is created on each click from the ORMLite helper
							// supplied by the base activity.
							m_hotel_FavoritesBiz = new Hotel_FavoritesBiz(getHelper());
							 
							m_Hotel_Favorite.setHotelGroupId(m_hotel.HotelGroupId);
							m_Hotel_Favorite.setHotelId(m_hotel.HotelId);
							m_Hotel_Favorite.setHotelName(m_hotel.HotelName);
							// The favorite is stored under the current user's id from
							// GlobalVar.g_user.
							m_Hotel_Favorite.setUserId(GlobalVar.g_user.getUserId());
							
							
							// The add runs on the UI thread, so the click handler blocks until it
							// returns.
							ResultOfHotelAddFavorite result=m_hotel_FavoritesBiz.addHotelFavorite(m_Hotel_Favorite);		
							
							// Only Result "0" updates the button, drops this listener as for a hotel
							// that already is a favorite, and broadcasts, passing the same extras
							// this screen received.
							if(result!=null && result.Result.equals("0")){
								m_btn_favorite.setBackgroundResource(R.drawable.btn_collect);
								m_btn_favorite.setText("已收藏");
								m_btn_favorite.setOnClickListener(null);
								Intent intent = new Intent("com.syremex.hotelduoduo.MyFavoritesActivity");
								intent.putExtras(m_bundle);
								sendBroadcast(intent);
							}
		                }
						
					}
				});
			}
			
			BindFlingGallery();
		}
	}
	
	private void BindFlingGallery() {

		// 持有FlingGallery对象
		flingGallery = new FlingGallery(HotelDetailPictureActivity.this) {
			// Page changes are ignored, since this screen shows no page number.
			@Override
			public void setCurrentPageNumber(int index) {

			}
		};

		// The adapter gets the application context for its ImageLoader, while its ImageViews are
		// built with the activity.
		m_adapter = new FlingGalleryAdapter(m_context,GlobalVar.g_hotel_Detail.ImageURLs);
		flingGallery.setBaseAdapter(m_adapter);
		// The gallery starts flipping by itself, one page every 5000 ms.
		flingGallery.setAutoStart(true);
		flingGallery.setFlipInterval(5000);
		m_view_pic.addView(flingGallery, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	
	class FlingGalleryAdapter extends BaseAdapter {
		private Context m_context = null;
		private ImageLoader m_imageLoader;
		private ImageView imageView;

		public FlingGalleryAdapter(Context context,List<String> imageURLs) {

			m_context = context;

			m_imageLoader = new ImageLoader(context);
			
			m_imageURLs = imageURLs;

		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The position indexes straight into the URL list, one page per URL.
			String imgUrl = m_imageURLs.get(position);

			// A URL not in m_imageViews gets a new ImageView with the frame background as its
			// placeholder.
			if (!m_imageViews.containsKey(imgUrl)) {
				imageView = new ImageView(HotelDetailPictureActivity.this);
				imageView
						.setBackgroundResource(R.drawable.thumbnail_frame);
			} else {
				imageView = m_imageViews.get(imgUrl);
			}

			// An empty URL keeps only the frame background and loads nothing.
			if (!imgUrl.equals("")) {
				m_imageLoader.DisplayImage(imgUrl,
						imageView, 0, 0,false);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}

			return imageView;
		}

		/**
		 * Field initializers run before the constructor body, so the constructor's assignment
		 * replaces this empty list.
		 */
		private List<String> m_imageURLs = new ArrayList<String>();

		@Override
		public long getItemId(int position) {

			// The id is the position, since the pages have no other key.
			return position;
		}

		@Override
		public Object getItem(int position) {

			return m_imageURLs.get(position);
		}

		@Override
		public int getCount() {

			// A count of 0 leaves the gallery with no pages.
			return m_imageURLs.size();
		}
	}

}
