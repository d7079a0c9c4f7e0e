/*
 * Lets the user edit one note's text and hands the result back to the activity that started it for
 * a result. onCreate fills the EditText from the "inputParam" extra and remembers that starting
 * text. Save, cancel, back and the home button all finish through endActivity, which returns the
 * field's current text as "returnValue" with RESULT_OK. Cancel, back and home first put the
 * remembered text back, so on those paths the caller receives the note unchanged.
 */
package com.selvonix.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.selvonix.android.R;
import com.selvonix.android.db.DatabaseManager;

public class EditNoteActivity extends SherlockActivity
{
	
    private EditText edit;
    /**
     * Holds the text exactly as loaded. Cancel, back and home write it back into the field before
     * finishing.
     */
    private String mOldValue;
    
    ViewPager mPager;
    Handler mHandler = new Handler();
  
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
            super.onCreate(savedInstanceState);
            getSupportActionBar().setTitle(getResources().getString(R.string.lbl_my_note));
        	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ViewGroup root = (ViewGroup) getLayoutInflater().inflate(R.layout.gv_edit_note, null);
            
 		    edit =  (EditText)  root.findViewById(R.id.text_edit_note);
 		    
 		   Bundle inputParams = getIntent().getExtras();
 		   String textValue = inputParams.getString("inputParam");
 		   edit.setText(textValue);
 		   // Read back from the field after setText, so it matches exactly what the field shows.
 		   mOldValue = edit.getText().toString();
 		   
 		   setContentView(root);
    }

   
	/**
	 * Back never keeps edits: only menu_save returns the edited text.
	 */
	@Override
	public void onBackPressed() {
		
		//riporto la modifica al valore originale
		edit.setText(mOldValue);
		
		endActivity();
	}



	private void endActivity()
	{
		// Always RESULT_OK. The caller cannot tell cancel from save except by comparing the
		// returned text with what it sent.
		Intent returnIntent = new Intent(); 
		returnIntent.putExtra("returnValue",edit.getText().toString());
		setResult(RESULT_OK,returnIntent);
		finish();
	}

   

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Cleared first because this runs each time the menu is prepared; otherwise the save and
		// cancel items would be added again.
		menu.clear();
		getSupportMenuInflater().inflate(R.menu.my_note,menu);
	    return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) 
	{

		switch (item.getItemId()) 
		{

         case android.R.id.home:
         	// Home reuses the back path, so it discards edits the same way.
         	onBackPressed();
  	        break;
		case R.id.menu_save:
			//restituisco il nuovo valore a chi ha aperto l'activity
			endActivity();
			break;
		case R.id.menu_cancel:
			//riporto il valore della note al valore originale.
			edit.setText(mOldValue);
			endActivity();
			break;
			
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;

	}
	
	@Override
	protected void onResume()
	{	
		// Makes sure DatabaseManager has an instance before the activity resumes.
		if (DatabaseManager.getInstance() == null)
			DatabaseManager.init(this);
		
		super.onResume();
	}
  
 
}
