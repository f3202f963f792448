/*
 * Feedback form with a text field and up to three pictures. The chosen pictures live in the static
 * list selectedPics. The grid adapter, the album picker, the preview gallery, the delete dialog
 * and the upload all read or replace that one list. Submitting needs a network and non-empty text,
 * then posts the command, data and fields with the pictures as file binaries. Success shows a
 * toast, clears the list and finishes. Back and the back icon go through a confirm popup. Every
 * popup dims the window to alpha 0.5 and restores it when dismissed. onDestroy clears the list so
 * the next form starts empty.
 */
package com.pelnemex.company.components.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelnemex.company.R;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.base.BaseActivity;
import com.pelnemex.company.base.ItemPopupWindow;
import com.pelnemex.company.components.popup.ConfirmPopup;
import com.pelnemex.company.components.popup.DeletePopup;
import com.pelnemex.company.servermodel.BasicBean;
import com.pelnemex.company.util.NetworkUtils;
import com.pelnemex.company.util.ScreenUtils;
import com.pelnemex.company.util.ToastUtils;
import com.pelnemex.company.views.MyGridView;
import com.pelnemex.company.webserver.callback.ResponseCallback;
import com.pelnemex.company.webserver.helper.RequestHelper;
import com.pelnemex.company.webserver.helper.image.ImageLoader;
import com.pelnemex.company.webserver.request.ServerRequest;
import com.pelnemex.company.webserver.request.requestsParamters.RequestParams;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.nohttp.Binary;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener
{
	private LinearLayout rootLayout;

	private ImageView backButton;
	private TextView releaseButton;

	private EditText contentEdit;

	/**
	 * Shows one tile per chosen picture, plus a trailing add tile while fewer than three are
	 * chosen.
	 */
	class PicGridAdapter extends BaseAdapter
	{
		private Context context;
		private List<AlbumFile> pics;
		private LayoutInflater inflater;

		public PicGridAdapter(Context context)
		{
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * pics is null until setPics runs, which is why initPicGrid calls setPics before
		 * setAdapter.
		 */
		public AlbumFile getPic(int position)
		{
			return pics.get(position);
		}

		/**
		 * The given list is kept as is, not copied, so the adapter and selectedPics point at the
		 * same list. Null becomes an empty list so getCount always has a size.
		 */
		public void setPics(List<AlbumFile> thePics)
		{
			if (thePics == null)
			{
				pics = new ArrayList<>();
			}
			else
			{
				pics = thePics;
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			// The extra tile is the add button. For example, 0 pictures give a count of 1, 2 give
			// 3, and 3 give 3 with no add tile.
			return pics.size() != 3 ? (pics.size() + 1) : 3;
		}

		@Override
		public Object getItem(int position)
		{
			return getPic(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			PicViewHolder holder;
			if (convertView == null)
			{
				holder = new PicViewHolder();
				convertView = inflater.inflate(R.layout.item_pic_grid, parent, false);
				holder.picView = convertView.findViewById(R.id.iv_publish_grid_pic);
				holder.deleteView = convertView.findViewById(R.id.iv_publish_grid_pic_delete);
				convertView.setTag(holder);
			}
			else
			{
				holder = (PicViewHolder) convertView.getTag();
			}
			// While the MyGridView's isMeasuring flag is set, no binding is done and the view is
			// returned as it is.
			MyGridView gridView = (MyGridView) parent;
			if (!gridView.isMeasuring)
			{
				// The position equal to the list size is the add tile, which has no delete badge.
				if (position == pics.size())
				{
					holder.picView.setImageResource(R.drawable.iv_publish_add_pic);
					holder.deleteView.setVisibility(View.GONE);
					if (position == 3)
					{
						holder.picView.setVisibility(View.GONE);
					}
				}
				else
				{
					// Thumbnails are loaded as 77 dp squares.
					int newSize = ScreenUtils.dpToPx(77f);
					ImageLoader.load(context, getPic(position).getPath(), newSize, newSize, R.drawable.iv_default_92_68, R.drawable.iv_default_92_68, this.toString(), holder.picView);
					holder.deleteView.setVisibility(View.VISIBLE);
				}
				// The listener is set on every bind because recycled views change position. The
				// check stops a second delete popup opening over one already showing.
				holder.deleteView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// The position is passed as a string because DeletePopup carries its item
						// as a String.
						if (picDeleteDialog == null || !picDeleteDialog.isShowing())
						{
							showDeletePicDialog(position + "");
						}
					}
				});
			}
			return convertView;
		}

		class PicViewHolder
		{
			ImageView picView;//图片
			ImageView deleteView;//删除按钮
		}
	}

	private GridView picGrid;
	private PicGridAdapter picAdapter;
	/**
	 * Static, so every instance and the adapter share it. It is cleared on a successful submit and
	 * in onDestroy.
	 */
	public static ArrayList<AlbumFile> selectedPics = new ArrayList<>();//已选择的图片

	private WindowManager.LayoutParams windowParams;
	private ConfirmPopup exitDialog;
	private DeletePopup picDeleteDialog;

	public static void start(Activity activity)
	{
		activity.startActivity(new Intent(activity, FeedBackActivity.class));
	}

	/*
	 * 提交反馈信息
	 */
	private void submitFeedback(String content)
	{
		RequestParams parameters = new RequestParams();
		parameters.setCommand(getString(R.string.command_sendFeedBack));
		parameters.setPlatform(getString(R.string.platform_android));
		parameters.setUserId(app.getAccount());
		parameters.setContent(content);

		//创建String请求
		String url = null;
		try
		{
			// The query string carries the command and the URL-encoded JSON of all parameters. If
			// encoding throws, the method returns and no request is sent.
			url = ServerConfig.getInstance().getBaseUrl() + "?" + getString(R.string.command) + "=" + parameters.getCommand() + "&" + getString(R.string.data) + "=" + URLEncoder.encode(new Gson().toJson(parameters), "UTF-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		Request<String> stringRequest = NoHttp.createStringRequest(url, RequestMethod.POST);

		// The same values are repeated as POST fields next to the query string.
		stringRequest.add(getString(R.string.command), parameters.getCommand());
		stringRequest.add(getString(R.string.platform), parameters.getPlatform());
		stringRequest.add("userId", parameters.getUserId());
		stringRequest.add("content", parameters.getContent());
		//传入的文件
		if (selectedPics.size() > 0)
		{
			// Each chosen picture is added as a FileBinary under the single key picFileBinary.
			List<Binary> fileBinaries = new ArrayList<>();
			for (AlbumFile pic : selectedPics)
			{
				fileBinaries.add(new FileBinary(new File(pic.getPath())));
			}
			stringRequest.add("picFileBinary", fileBinaries);
		}
		stringRequest.setCancelSign(this.toString());
		// Results come to this inline callback with id 100, not to the activity's onResponse.
		// onFailure does nothing.
		RequestHelper.getInstance().send(this, stringRequest, new ResponseCallback<String>()
		{
			@Override
			public void onResponse(int what, Response<String> response)
			{
				// Gson yields null for a null body, in which case nothing happens. A body that is
				// not JSON yields an empty BasicBean, which reports failure.
				BasicBean basicBean = ServerRequest.parseBean(response.get());
				if (basicBean != null)
				{
					if (basicBean.isSuccess())
					{
						ToastUtils.showShort("平台已收到您的反馈");
						// Clearing on success means reopening the form starts with no pictures.
						if (selectedPics != null)
						{
							selectedPics.clear();
						}
						finish();
					}
					else
					{
						ToastUtils.showShort("反馈失败");
					}
				}
			}

			@Override
			public void onFailure(int what, Object tag, Exception exception, long networkMillis)
			{

			}
		}, 100, true, true, true);
	}

	//是否删除已选择的图片
	private void showDeletePicDialog(String position)
	{
		// windowParams is shared by both popups. Each dismiss listener sets alpha back to 1 on the
		// window it captured.
		final Window window = getWindow();
		windowParams = window.getAttributes();
		windowParams.alpha = 0.5f;
		window.setAttributes(windowParams);
		picDeleteDialog = new DeletePopup(this, rootLayout, position, getString(R.string.pw_delete_pic_title));
		picDeleteDialog.setListener(new ItemPopupWindow.OnItemSelectedListener<String>()
		{
			@Override
			public void onItemSelected(int position, String index)
			{
				// The index is parsed back to an int, so ArrayList.remove(int) removes by position
				// and not by object. setPics then refreshes the grid.
				if (Integer.parseInt(index) >= 0)
				{
					selectedPics.remove(Integer.parseInt(index));
					ToastUtils.showToastRes(R.string.delete_success);
					picAdapter.setPics(selectedPics);
				}
			}
		});
		picDeleteDialog.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
		picDeleteDialog.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				windowParams.alpha = 1f;
				window.setAttributes(windowParams);
			}
		});
	}

	private void previewPic(int position)
	{
		// Opens the chosen pictures at the tapped position, and each can be unchecked. Request
		// code 2 separates this gallery from the picker's 200.
		Album.galleryAlbum(this).requestCode(2).checkedList(selectedPics).navigationAlpha(80).checkable(true).currentPosition(position).widget(Widget.newLightBuilder(this).title("已选").mediaItemCheckSelector(Color.WHITE, Color.GREEN).bucketItemCheckSelector(ContextCompat.getColor(app, R.color.colorPrimary), ContextCompat.getColor(app, R.color.colorPrimary)).build()).onResult(new Action<ArrayList<AlbumFile>>()
		{
			@Override
			public void onAction(int requestCode, ArrayList<AlbumFile> result)
			{
				if (result != null)
				{
					// The result list replaces the static field, and setPics points the adapter at
					// the same new list.
					selectedPics = result;
					picAdapter.setPics(selectedPics);
				}
			}
		}).onCancel(new Action<String>()
		{
			@Override
			public void onAction(int requestCode, String result)
			{
			}
		}).start();
	}

	private void initViews()
	{
		rootLayout = findView(R.id.ll_parent);
		backButton = findView(R.id.iv_back);
		releaseButton = findView(R.id.tv_release);
		contentEdit = findView(R.id.et_feedback_content);
		picGrid = findView(R.id.gv_feedback_pics);

		backButton.setOnClickListener(this);
		releaseButton.setOnClickListener(this);
	}

	private void initPicGrid()
	{
		picAdapter = new PicGridAdapter(this);
		picAdapter.setPics(selectedPics);
		picGrid.setAdapter(picAdapter);
		picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The tile at index size is the add tile. With three pictures the count is 3, so
				// positions run 0 to 2 and every tap opens the preview.
				if (position == FeedBackActivity.selectedPics.size())
				{
					choosePics();
				}
				else
				{
					previewPic(position);
				}
			}
		});
	}

	private void choosePics()
	{
		// The picker allows multiple choice up to three pictures, with the camera on. The current
		// selection starts checked, so the result is the full new selection, not extra items to
		// add.
		Album.image(this)
				.multipleChoice()
				.requestCode(200)
				.camera(true)
				.columnCount(3)
				.selectCount(3)
				.checkedList(selectedPics)
				.widget(Widget.newDarkBuilder(this)
						.title("图片")
						// 状态栏颜色。
						.statusBarColor(ContextCompat.getColor(app, R.color.colorPrimary))
						// Toolbar颜色。
						.toolBarColor(ContextCompat.getColor(app, R.color.colorPrimary))
						// Navigation Bar颜色。
						.navigationBarColor(ContextCompat.getColor(app, android.R.color.black))
						.mediaItemCheckSelector(Color.WHITE, Color.GREEN)
						.bucketItemCheckSelector(ContextCompat.getColor(app, R.color.colorPrimary), ContextCompat.getColor(app, R.color.colorPrimary)) // 选择文件夹的选择状态。
						.build()
				)
				.onResult(new Action<ArrayList<AlbumFile>>()
				{
					@Override
					public void onAction(int requestCode, ArrayList<AlbumFile> result)
					{
						if (result != null)
						{
							selectedPics = result;
							picAdapter.setPics(selectedPics);
						}
					}
				})
				.onCancel(new Action<String>()
				{
					@Override
					public void onAction(int requestCode, String result)
					{
					}
				})
				.start();
	}

	/*
  退出此次评论
 */

	private void showExitDialog()
	{
		final Window window = getWindow();
		windowParams = window.getAttributes();
		windowParams.alpha = 0.5f;
		window.setAttributes(windowParams);
		// Confirming finishes the activity, and onDestroy then drops the chosen pictures.
		exitDialog = new ConfirmPopup(this, rootLayout);
		exitDialog.setTip("退出此次编辑？");
		exitDialog.setLeftText(getString(R.string.btn_think_about));
		exitDialog.setRightText(getString(R.string.btn_confirm));
		exitDialog.setListener(new ItemPopupWindow.OnItemSelectedListener<String>()
		{
			@Override
			public void onItemSelected(int position, String item)
			{
				finish();
			}
		});
		exitDialog.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
		exitDialog.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				windowParams.alpha = 1f;
				window.setAttributes(windowParams);
			}
		});
	}

	@Override
	public void onResponse(int what, Response<BasicBean> response)
	{
		BasicBean bean = response.get();
		switch (what)
		{
			case 1:
				if (bean != null && bean.isSuccess())
				{
					finish();
				}
				ToastUtils.showShort(bean.getMsg());
				break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back always goes through the confirm popup instead of closing at once.
		showExitDialog();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.iv_back:
				showExitDialog();
				break;
			case R.id.tv_release:
				// The network is checked before the text, and text that is empty after trimming is
				// rejected.
				if (NetworkUtils.isConnected(this))
				{
					String content = contentEdit.getText().toString().trim();
					if (TextUtils.isEmpty(content))
					{
						ToastUtils.showShort(getString(R.string.please_write_your_content));
					}
					else
					{
						submitFeedback(content);
					}
				}
				else
				{
					ToastUtils.showShort(getString(R.string.network_error));
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		initViews();
		initPicGrid();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clearing the static list keeps chosen pictures from appearing in the next form. The
		// popups are dismissed so none outlives the activity's window.
		if (selectedPics != null)
		{
			selectedPics.clear();
		}
		if (exitDialog != null)
		{
			exitDialog.dismiss();
			exitDialog = null;
		}
		if (picDeleteDialog != null)
		{
			picDeleteDialog.dismiss();
			picDeleteDialog = null;
		}
	}
}
