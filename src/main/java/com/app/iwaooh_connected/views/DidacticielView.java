/*
 * Hosts the tutorial: a ViewPager over five DidacticielPageFragment pages and a row of five
 * indicator dots. The activity is also the adapter's PageChangeListener, so showPage turns the dot
 * for the shown page green. The start button hands off to DidacticielNextListener.
 */
package com.app.iwaooh_connected.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.app.iwaooh_connected.R;

import java.util.List;
import java.util.Vector;

public class DidacticielView extends FragmentActivity implements PageChangeListener {

	private List<Fragment> pages = null;
	private PagerAdapter pagerAdapter = null;
	private Button startButton;

	private ImageView pageNumber1;
	private ImageView pageNumber2;
	private ImageView pageNumber3;
	private ImageView pageNumber4;
	private ImageView pageNumber5;
	
	/**
	 * Built during field initialisation, before onCreate. The listener only uses the activity when
	 * it is clicked, and by then onCreate has finished.
	 */
	View.OnClickListener startClickListener = new DidacticielNextListener(this);

	@Override
	public void showPage(int index) {

		// All dots are reset to grey first, so exactly one is green afterwards. An index outside 0
		// to 4 leaves all five grey.
		pageNumber1.setImageResource(R.drawable.bt_gris);
		pageNumber2.setImageResource(R.drawable.bt_gris);
		pageNumber3.setImageResource(R.drawable.bt_gris);
		pageNumber4.setImageResource(R.drawable.bt_gris);
		pageNumber5.setImageResource(R.drawable.bt_gris);

		switch (index) {

		case 0:
			pageNumber1.setImageResource(R.drawable.bt_vert);
			break;
		case 1:
			pageNumber2.setImageResource(R.drawable.bt_vert);
			break;
		case 2:
			pageNumber3.setImageResource(R.drawable.bt_vert);
			break;
		case 3:
			pageNumber4.setImageResource(R.drawable.bt_vert);
			break;
		case 4:
			pageNumber5.setImageResource(R.drawable.bt_vert);
			break;

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.didacticiel_view);
		
		pageNumber1 = (ImageView) this.findViewById(R.id.numPage1);
		pageNumber2 = (ImageView) this.findViewById(R.id.numPage2);
		pageNumber3 = (ImageView) this.findViewById(R.id.numPage3);
		pageNumber4 = (ImageView) this.findViewById(R.id.numPage4);
		pageNumber5 = (ImageView) this.findViewById(R.id.numPage5);
		startButton = (Button) findViewById(R.id.ButtonLancementRapid);
		startButton.setOnClickListener(startClickListener);
		
		this.pages = new Vector<Fragment>();
		// The five pages get indexes 0 to 4, which match the five dots handled by showPage and the
		// five cases in the fragment. Changing the count means changing all three.
		for (int i = 0; i < 5; i++) {
			DidacticielPageFragment f = new DidacticielPageFragment();
			f.pageIndex = i;
			this.pages.add(f);
		}
		
		this.pagerAdapter = new DidacticielPagerAdapter(
				super.getSupportFragmentManager(), this.pages,this);
		
		ViewPager pager = (ViewPager)super.findViewById(R.id.pager);
		
		pager.setAdapter(this.pagerAdapter);
		// Asks the pager for page 0, which also brings the first dot's update through
		// setPrimaryItem.
		pager.setCurrentItem(0);
		
	}


}
