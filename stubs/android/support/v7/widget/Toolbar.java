/* Stand-in for the support library class android.support.v7.widget.Toolbar, written for this project: only the members the app calls. */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform toolbar under the support name: title, navigation icon and click, and a menu
 * inflated into it with item clicks reported to an OnMenuItemClickListener.
 */
public class Toolbar extends android.widget.Toolbar {

	public interface OnMenuItemClickListener extends android.widget.Toolbar.OnMenuItemClickListener {
	}

	public Toolbar(Context context) {
		super(context);
	}

	public Toolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
