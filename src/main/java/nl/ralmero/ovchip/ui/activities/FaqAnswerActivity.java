/*
 * Shows one FAQ question and its answer. Both are HTML strings taken from the starting intent's
 * extras under the keys from getQuestionExtraKey and getAnswerExtraKey. onCreate sets up a flat
 * toolbar with up navigation, rewrites list tags in the answer and renders both texts through
 * Html.fromHtml. onStart reports the screen view, and the home button finishes the activity.
 */
package nl.ralmero.ovchip.ui.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import nl.ralmero.ovchip.R;
import nl.ralmero.ovchip.util2.Analytics;

public class FaqAnswerActivity extends BaseActivity {

	/**
	 * Whoever starts this activity puts the strings under these keys, and onCreate reads them back
	 * through the same methods, so the names live in one place.
	 */
	public static String getQuestionExtraKey() {
		return "question";
	}

	public static String getAnswerExtraKey() {
		return "answer";
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faqanswer);

		this.setupToolbar();

		// The intent must carry extras, and they must hold an answer string, since trim is called
		// on it directly; the question is passed to Html.fromHtml unchanged.
		Bundle extras = getIntent().getExtras();
		String question = extras.getString(getQuestionExtraKey());
		String answer = extras.getString(getAnswerExtraKey()).trim();
		// Html.fromHtml does not render lists, so list tags are rewritten into breaks and bullets.
		// For example "<ul><li>A</li></ul>" becomes "<br/>&#8226;  A<br/><br/>".
		answer = answer.replaceAll("<ul>", "<br/>");
		answer = answer.replaceAll("</ul>", "<br/>");
		answer = answer.replaceAll("<li>", "&#8226;  ");
		answer = answer.replaceAll("</li>", "<br/>");

		TextView questionView = (TextView) findViewById(R.id.activity_faqanswer_question);
		questionView.setText(Html.fromHtml(question));

		TextView answerView = (TextView) findViewById(R.id.activity_faqanswer_answer);
		answerView.setText(Html.fromHtml(answer));
	}

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.title_qa));

		// Toolbar elevation exists only from Lollipop on, so the flat look is set only there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			toolbar.setElevation(0);
		}

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onStart() {
		super.onStart();
		Analytics.sendScreenView("FAQ Details");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			// The up arrow closes this screen and returns to whichever screen started it.
			case android.R.id.home:
				finish();
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
}
