/*
 * Shows one page of the five-page tutorial: an image, a title and a body text chosen by pageIndex.
 * The index survives recreation through the saved-state bundle. Views are looked up and filled in
 * onStart, after onCreateView has inflated the layout.
 */
package com.app.iwaooh_connected.views;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.iwaooh_connected.R;

/**
 * One tutorial page. The owner sets pageIndex before the view is built; a page that the fragment
 * manager recreates gets it back from its saved state. The default of -1 matches no case.
 */
public class DidacticielPageFragment extends Fragment{
	
	public int pageIndex =-1;
	
	private ImageView pageImage = null;
	private TextView titleText = null;
	private TextView bodyText = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// If the key is missing, the current pageIndex is kept as the default rather than
			// being reset to 0.
			pageIndex = savedInstanceState.getInt("pageIndex", pageIndex);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This is the value onCreate reads back when the fragment manager rebuilds the page.
		outState.putInt("pageIndex", pageIndex);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		// attachToRoot is false because the pager adds the returned view to its container itself.
		return inflater.inflate(R.layout.didacticiel_page, container, false);
	}
	
	@Override
	public void onStart() {

		super.onStart();
		// The fields stay null until the first onStart. getView() is non-null here because
		// onCreateView always returns the inflated layout.
		this.pageImage = (ImageView)this.getView().findViewById(R.id.imageViewDidacticiel);
		this.titleText = (TextView)this.getView().findViewById(R.id.titleDiDacticielView);
		this.bodyText = (TextView)this.getView().findViewById(R.id.textDiDacticielView);
		
		// Both fonts are loaded from assets on every onStart, so returning to a page reloads them.
		Typeface tf = Typeface.createFromAsset(this.getActivity().getAssets(), "font/45LIGHT-CORPS-HelveticaNeueLtSd.otf");
		Typeface tfT = Typeface.createFromAsset(this.getActivity().getAssets(), "font/TITRE-helvetica-neue-lt-std-77-bold-condensed.otf");

		titleText.setTypeface(tfT);
		bodyText.setTypeface(tf);
		
		// Only indexes 0 to 4 fill the page; any other index, such as the default -1, leaves the
		// layout's own image and texts.
		switch(this.pageIndex) {
		
		
		case 0:
			this.pageImage.setImageResource(R.drawable.image1);
			this.titleText.setText(R.string.title_page_1_didacticiel);
			this.bodyText.setText(R.string.text_page_1_didacticiel);
			break;
		case 1:
			this.pageImage.setImageResource(R.drawable.image2);
			this.titleText.setText(R.string.title_page_2_didacticiel);
			this.bodyText.setText(R.string.text_page_2_didacticiel);
			break;
		case 2:
			this.pageImage.setImageResource(R.drawable.image3);
			this.titleText.setText(R.string.title_page_3_didacticiel);
			this.bodyText.setText(R.string.text_page_3_didacticiel);
			break;
		case 3:
			this.pageImage.setImageResource(R.drawable.image4);
			this.titleText.setText(R.string.title_page_4_didacticiel);
			this.bodyText.setText(R.string.text_page_4_didacticiel);
			break;
		case 4:
			this.pageImage.setImageResource(R.drawable.image5);
			this.titleText.setText(R.string.title_page_5_didacticiel);
			this.bodyText.setText(R.string.text_page_5_didacticiel);
			break;
		
		
		}
		
	}

}
