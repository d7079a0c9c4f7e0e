/*
 * Shows one RSS article: its title, its HTML description with tappable links, and a control that
 * opens the article's link. The article comes from the two-argument constructor or newInstance.
 * onCreateView binds it to the rss_detail layout and clears the action bar title and menu.
 */
package com.selvonix.android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvonix.android.R;
import com.selvonix.android.activities.BaseActivity;
import com.selvonix.android.core.Utility;
import com.selvonix.android.models.RssArticle;

@SuppressLint("ValidFragment")
public class RssDetailFragment extends BaseFragment 
{	
	BaseActivity mBaseActivity;
	RssArticle mRssArticle;
	Context mContext;

	public RssDetailFragment()
	{

	}

	public RssDetailFragment(Context context)
	{
		mContext = context;

		getGuideVerdiActionBar().setTitle("");
	}
	
	public RssDetailFragment(Context context, RssArticle pRssArticle)
	{
		mContext = context;
		mRssArticle = pRssArticle;
		
		getGuideVerdiActionBar().setTitle("");		
	}
	
	/**
	 * Wraps the two-argument constructor, which stores both the context and the article.
	 */
	public static RssDetailFragment newInstance(Context context, RssArticle pRssArticle)
	{
		RssDetailFragment fragment = new RssDetailFragment(context, pRssArticle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		mBaseActivity = (BaseActivity) getActivity();
		// An instance built through the empty constructor uses the application context.
		if (mContext == null)
			mContext = this.getActivity().getApplicationContext();
		View view = inflater.inflate(R.layout.rss_detail, null);

		mBaseActivity.setOptionMenu(BaseActivity.MENU_NONE);
		getGuideVerdiActionBar().setTitle("");
		getGuideVerdiActionBar().setMenuType(BaseActivity.MENU_NONE);
								
		TextView txtTitle = (TextView) view.findViewById(R.id.title);
		txtTitle.setText(mRssArticle.getTitle());
		TextView txtBody = (TextView) view.findViewById(R.id.body);
		// Html.fromHtml turns the description's markup into styled text. LinkMovementMethod makes
		// its link spans respond to taps.
		txtBody.setText(Html.fromHtml(mRssArticle.getDescription()));
		txtBody.setMovementMethod(LinkMovementMethod.getInstance());
				
		TextView txtOpenBrowser = (TextView) view.findViewById(R.id.openBrowser);

		txtOpenBrowser.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Opens the article's link through Utility, using the context held by the
					// fragment.
					Utility.clickOnWebsite(mContext, mRssArticle.getLink());
				}
			});

		return view;
	}
}
