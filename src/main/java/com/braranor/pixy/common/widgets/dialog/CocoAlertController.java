/*
 * Builds and wires the content of a custom alert dialog window. AlertParams collects the settings,
 * and apply() pushes them into a controller through its setters and createListView. show() then
 * inflates the alert layout into the window, and setupView fills in the title, the message or
 * list, the custom view and the buttons, hiding panels that stay empty. Setters only store values
 * until show() runs, so apply() has to come first. A button click copies that button's stored
 * Message and sends it, then posts a dismiss message to ButtonHandler, which calls the listeners.
 */
package com.braranor.pixy.common.widgets.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.common.util.HelperFunc;

import java.lang.ref.WeakReference;

/**
 * An internal class that does all the heavy logic for Alert dialogs.
 */

class CocoAlertController {

	private final Context context;
	private final DialogInterface dialog;
	private final Window window;

	private CharSequence title;
	private CharSequence message;
	private ListView listView;
	private View customView;
	private Drawable icon;
	/**
	 * Width in pixels for the window; 0 keeps WRAP_CONTENT in show().
	 */
	private int width;

	private int customPaddingLeft;
	private int customPaddingTop;
	private int customPaddingRight;
	private int customPaddingBottom;
	/**
	 * Set to true only by setView; setCustomView resets it, so the custom frame keeps its layout
	 * padding.
	 */
	private boolean hasCustomPadding = false;
	/**
	 * -1 leaves the layout's icon untouched, a positive value is a drawable resource id, and 0
	 * removes the icon view in setupTitle.
	 */
	private int iconId = -1;

	private Button button1;
	private CharSequence button1Text;
	private Message button1Message;
	private int button1Background;

	private Button button2;
	private CharSequence button2Text;
	private Message button2Message;
	private int button2Background;

	private Button button3;
	private CharSequence button3Text;
	private Message button3Message;
	private int button3Background;

	private ScrollView scrollView;

	private View customTitleView;

	private ListAdapter listAdapter;
	/**
	 * Position to pre-check in the list; -1 means none.
	 */
	private int checkedItem = -1;
	private ImageView iconView;

	private TextView titleView;

	private TextView messageView;

	private boolean forceCenter;

	private Handler eventHandler;
	/**
	 * Holds a DialogInterface button constant, and only that button gets the DialogButtonText
	 * appearance; any other value styles no button.
	 */
	private int pendingButtonStyle;

	/**
	 * The stored message is copied with Message.obtain, so the same template can be sent again on
	 * a later click. The dismiss message is always posted afterwards, even for a button with no
	 * message. When the button message came from setButton, both go to eventHandler's queue, so
	 * the listener runs before the dismiss.
	 */
	View.OnClickListener onButtonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Message m = null;
			if (v == button1 && button1Message != null) {
				m = Message.obtain(button1Message);
			} else if (v == button2 && button2Message != null) {
				m = Message.obtain(button2Message);
			} else if (v == button3 && button3Message != null) {
				m = Message.obtain(button3Message);
			}
			if (m != null) {
				m.sendToTarget();
			}
			eventHandler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, dialog).sendToTarget();
		}
	};

	CocoAlertController(Context context, DialogInterface dialog, Window window) {
		this.context = context;
		this.dialog = dialog;
		this.window = window;
		// The handler binds to the looper of the constructing thread, so the controller must be
		// built on a thread that has one.
		eventHandler = new ButtonHandler(dialog);
	}

	private void centerButton(Button button) {
		// The cast needs the button's parent to be a LinearLayout; weight 0.5 with horizontal
		// centering lets a lone button take part of the row instead of filling it.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.weight = 0.5f;
		button.setLayoutParams(params);
	}

	/**
	 * Depth-first search from the last child to the first, stopping at the first view that reports
	 * itself a text editor; show() uses the result to decide whether the window may ignore the
	 * input method.
	 */
	static boolean hasTextEditor(View v) {
		if (v.onCheckIsTextEditor()) {
			return true;
		}
		if (!(v instanceof ViewGroup)) {
			return false;
		}
		ViewGroup vg = (ViewGroup)v;
		int i = vg.getChildCount();
		while (i > 0) {
			i--;
			v = vg.getChildAt(i);
			if (hasTextEditor(v)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets up the title.
	 */
	private boolean setupTitle(LinearLayout topPanel) {
		// Returns false only when there is no custom title and the title text is empty. In that
		// case the title template and the icon are both hidden, whatever icon was set.
		boolean hasTopPanel = true;

		if (customTitleView != null) {
			// Add the custom title view directly to the topPanel layout
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			topPanel.addView(customTitleView, lp);

			// Hide the title template
			final View titleTemplate = window.findViewById(R.id.title_template);
			titleTemplate.setVisibility(View.GONE);
		} else {
			final boolean hasTextTitle = !TextUtils.isEmpty(title);
			iconView = (ImageView) window.findViewById(R.id.icon);

			if (hasTextTitle) {
				titleView = (TextView) window.findViewById(R.id.alertTitle);
				titleView.setText(title);
				// Precedence is a positive iconId, then the icon drawable, then iconId 0 removing
				// the view; iconId -1 with no drawable keeps whatever icon the layout declares.
				if (iconId > 0) {
					iconView.setImageResource(iconId);
				} else if (icon != null) {
					iconView.setImageDrawable(icon);
				} else if (iconId == 0) {
					// *remove* the icon view rather than hiding it, to enable 
					// centering of the title relative to the remaining layout. 
					titleView.setPadding(iconView.getPaddingLeft(), iconView.getPaddingTop(), iconView.getPaddingRight(),
							iconView.getPaddingBottom());
					iconView.setVisibility(View.GONE);
				}

			} else {
				// Hide the title template
				final View titleTemplate = window.findViewById(R.id.title_template);
				titleTemplate.setVisibility(View.GONE);
				iconView.setVisibility(View.GONE);
				hasTopPanel = false;
			}
		}
		return hasTopPanel;
	}

	/**
	 * Fills in the dialog panels and hides the ones that are not used.
	 */
	private void setupView() {
		// setupMessage runs first because it may swap the scroll view for the list inside
		// contentPanel; the list's adapter is bound only at the end of this method.
		LinearLayout contentPanel = (LinearLayout) window.findViewById(R.id.contentPanel);
		setupMessage(contentPanel);

		final boolean hasButtons = setupButtons();
		LinearLayout topPanel = (LinearLayout) window.findViewById(R.id.topPanel);

		boolean hasTitle = setupTitle(topPanel);

		View buttonPanel = window.findViewById(R.id.buttonPanel);
		if (!hasButtons) {
			buttonPanel.setVisibility(View.GONE);
		}

		if (!hasTitle) {
			window.findViewById(R.id.topPanel).setVisibility(View.GONE);
		}

		if (customView != null) {
			FrameLayout custom = (FrameLayout) window.findViewById(R.id.customPanel);
			FrameLayout pv = (FrameLayout) window.findViewById(R.id.custom);
			pv.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			if (hasCustomPadding) {
				pv.setPadding(customPaddingLeft, customPaddingTop, customPaddingRight, customPaddingBottom);
			}
			// Weight 0 stops the custom panel from competing for leftover height with the content
			// panel, which setupMessage gives weight 1 when a list replaces the message.
			if (listView != null) {
				((LinearLayout.LayoutParams) custom.getLayoutParams()).weight = 0;
			}
		} else {
			window.findViewById(R.id.customPanel).setVisibility(View.GONE);
		}

		if (hasTitle) {
			// The title divider stays visible only when the title sits above a list or nothing; a
			// message or custom view hides it.
			if (message != null || customView != null) {
				View divider = window.findViewById(R.id.titleDivider);
				divider.setVisibility(View.GONE);
			}
		}

		if (listView != null && listAdapter != null) {
			listView.setAdapter(listAdapter);
			// setSelection also scrolls so the pre-checked row is on screen.
			if (checkedItem > -1) {
				listView.setItemChecked(checkedItem, true);
				listView.setSelection(checkedItem);
			}
		}
	}

	private void setupMessage(LinearLayout contentPanel) {
		scrollView = (ScrollView) window.findViewById(R.id.scrollView);
		// Not focusable, so key events reach it only through onKeyDown/onKeyUp forwarding.
		scrollView.setFocusable(false);

		// Show the message text, or put the list in place of the scroll view.
		messageView = (TextView) window.findViewById(R.id.message);
		// A layout without a message view skips the rest, so the list is never placed either.
		if (messageView == null) {
			return;
		}

		if (message != null) {
			messageView.setText(message);
		} else {
			messageView.setVisibility(View.GONE);
			scrollView.removeView(messageView);

			if (listView != null) {
				// ListView version of the alert.
				contentPanel.removeView(window.findViewById(R.id.scrollView));
				contentPanel.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

				// Height 0 with weight 1 makes the content panel take all the dialog height left
				// by the other panels.
				contentPanel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
			} else {
				contentPanel.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Setup the buttons and apply the pending button style.
	 * Returns {@code true} if a button was configured.
	 * @return boolean found valid buttons
	 */
	private boolean setupButtons() {
		// Each visible button sets one bit. For example, positive plus negative gives 3, and
		// positive, negative and neutral give 7.
		int BIT_BUTTON_POSITIVE = 1;
		int BIT_BUTTON_NEGATIVE = 2;
		int BIT_BUTTON_NEUTRAL = 4;
		int whichButtons = 0;
		
		button1 = (Button) window.findViewById(R.id.button1);
		button1.setOnClickListener(onButtonClickListener);

		// Empty or null text hides the button, but the click listener is attached regardless.
		if (TextUtils.isEmpty(button1Text)) {
			button1.setVisibility(View.GONE);
		} else {
			if (DialogInterface.BUTTON_POSITIVE == pendingButtonStyle) {
				button1.setTextAppearance(context, R.style.DialogButtonText);
			}
			button1.setText(button1Text);
			button1.setVisibility(View.VISIBLE);
			
			whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
			// A resource id above 0 replaces the layout's background; 0 keeps it.
			if (button1Background > 0) {
				button1.setBackgroundResource(button1Background);
			}
		}

		button2 = (Button) window.findViewById(R.id.button2);
		button2.setOnClickListener(onButtonClickListener);
		if (TextUtils.isEmpty(button2Text)) {
			button2.setVisibility(View.GONE);
		} else {
			if (DialogInterface.BUTTON_NEGATIVE == pendingButtonStyle) {
				button2.setTextAppearance(context, R.style.DialogButtonText);
			}
			button2.setText(button2Text);
			button2.setVisibility(View.VISIBLE);

			whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
			if (button2Background > 0) {
				button2.setBackgroundResource(button2Background);
			}
		}

		button3 = (Button) window.findViewById(R.id.button3);
		button3.setOnClickListener(onButtonClickListener);
		if (TextUtils.isEmpty(button3Text)) {
			button3.setVisibility(View.GONE);
		} else {
			if (DialogInterface.BUTTON_NEUTRAL == pendingButtonStyle) {
				button3.setTextAppearance(context, R.style.DialogButtonText);
			}
			button3.setText(button3Text);
			button3.setVisibility(View.VISIBLE);

			whichButtons = whichButtons | BIT_BUTTON_NEUTRAL;
			if (button3Background > 0) {
				button3.setBackgroundResource(button3Background);
			}
		}
		
		// In right-to-left layouts these two backgrounds are always swapped in, overriding any
		// custom background given for buttons 1 and 2.
		if (HelperFunc.isRtlLayout()) {
			// reflect the background
			button2.setBackgroundResource(R.drawable.alert_leftbutton_selector);
			button1.setBackgroundResource(R.drawable.alert_rightbutton_selector);
		}

		// Centering applies only when exactly one bit is set; masks 3, 5, 6 and 7 keep the row as
		// laid out.
		if (whichButtons == BIT_BUTTON_POSITIVE) {
			centerButton(button1);
		} else if (whichButtons == BIT_BUTTON_NEGATIVE || whichButtons == BIT_BUTTON_NEUTRAL) {
			centerButton(button3);
		}

		return whichButtons != 0;
	}

	public void show() {
		// Window features must be requested before content is added, so show() has to run before
		// anything else sets the window's content.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawableResource(R.drawable.alertdialog_bg);

		final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;

		if (width != 0) {
			lp.width = width;
		}
		// The window is marked as not needing the input method unless the custom view holds a text
		// editor, which keeps the keyboard usable for typing.
		if (customView == null || !hasTextEditor(customView)) {
			window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}

		// This string is the system service name for LayoutInflater.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
		View view = inflater.inflate(R.layout.alert_dialog, null);

		window.addContentView(view, lp);
		// setupView looks views up through window.findViewById, so it works only after the layout
		// has been added.
		setupView();
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Only stores the id; setupButtons applies it when it is above 0. Any constant other than the
	 * three button constants throws.
	 */
	public void setButtonBackground(int which, int resId) {
		switch (which) {
		case DialogInterface.BUTTON_NEUTRAL:
			button3Background = resId;
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			button2Background = resId;
			break;
		case DialogInterface.BUTTON_POSITIVE:
			button1Background = resId;
			break;
		default:
			throw new IllegalArgumentException("Button does not exist");
		}
	}

	public void setButton(int whichButton, CharSequence text,
			DialogInterface.OnClickListener listener, Message msg) {

		// An explicit msg takes precedence over the listener. Otherwise the listener is wrapped in
		// a message whose what is the button constant, for ButtonHandler to dispatch. With both
		// null, a click only dismisses the dialog.
		if (msg == null && listener != null) {
			msg = eventHandler.obtainMessage(whichButton, listener);
		}

		switch (whichButton) {

		case DialogInterface.BUTTON_POSITIVE:
			button1Text = text;
			button1Message = msg;
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			button2Text = text;
			button2Message = msg;
			break;

		case DialogInterface.BUTTON_NEUTRAL:
			button3Text = text;
			button3Message = msg;
			break;

		default:
			throw new IllegalArgumentException("Button does not exist");
		}
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
		// A null drawable is stored but leaves the current image on screen.
		if ((iconView != null) && (this.icon != null)) {
			iconView.setImageDrawable(icon);
		}
	}

	public void setView(View view, int viewSpacingLeft, int viewSpacingTop,
			int viewSpacingRight, int viewSpacingBottom) {
		customView = view;
		hasCustomPadding = true;
		customPaddingLeft = viewSpacingLeft;
		customPaddingTop = viewSpacingTop;
		customPaddingRight = viewSpacingRight;
		customPaddingBottom = viewSpacingBottom;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
		// titleView is set only when show() found a non-empty title, so after an empty-title setup
		// this call only stores the text.
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public void setForceCenter(boolean forceCenter) {
		this.forceCenter = forceCenter;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true when the scroll view consumed the key, for example an arrow key that
		// scrolled the message.
		return scrollView != null && scrollView.executeKeyEvent(event);
	}

	public void setPendingButtonStyle(int buttonStyle) {
		pendingButtonStyle = buttonStyle;
	}

	public void setCustomTitle(View customTitleView) {
		this.customTitleView = customTitleView;
	}

	public void setMessage(CharSequence message) {
		this.message = message;
		if (messageView != null) {
			messageView.setText(message);
		}
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return scrollView != null && scrollView.executeKeyEvent(event);
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
		if (iconView != null) {
			// After setup, a positive id replaces the image and 0 hides the view; a negative id
			// changes nothing on screen.
			if (iconId > 0) {
				iconView.setImageResource(this.iconId);
			} else if (iconId == 0) {
				iconView.setVisibility(View.GONE);
			}
		}
	}

	public void setCustomView(View view) {
		customView = view;
		hasCustomPadding = false;
	}

	/**
	 * Mutable bag of dialog settings filled by a builder and copied into a controller by apply().
	 */
	public static class AlertParams {
		public final Context context;
		public final LayoutInflater inflater;

		/**
		 * Defaults to 0, so apply() passes 0 and the icon view is removed unless a drawable or a
		 * positive id is given.
		 */
		public int iconId = 0;
		public Drawable icon;

		public CharSequence title;
		public CharSequence message;
		public CharSequence positiveButtonText;
		public DialogInterface.OnClickListener positiveButtonListener;
		public CharSequence negativeButtonText;
		public DialogInterface.OnClickListener negativeButtonListener;
		public CharSequence neutralButtonText;
		public DialogInterface.OnClickListener neutralButtonListener;
		public boolean cancelable;
		public DialogInterface.OnCancelListener cancelListener;
		public DialogInterface.OnKeyListener keyListener;
		public CharSequence[] items;
		public ListAdapter adapter;
		public DialogInterface.OnClickListener itemsListener;
		public Cursor cursor;
		public String labelColumn;
		public String checkedColumn;
		public boolean singleChoice;
		public boolean multiChoice;
		public boolean[] checkedItems;
		public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
		public View view;
		public int viewSpacingLeft;
		public int viewSpacingTop;
		public int viewSpacingRight;
		public int viewSpacingBottom;
		/**
		 * Chooses between setView with these spacings and setCustomView, which keeps the layout
		 * padding.
		 */
		public boolean viewSpacingSpecified = false;

		public AdapterView.OnItemSelectedListener onItemSelectedListener;

		public int button1Background;
		public int button2Background;
		public int button3Background;

		public int checkedItem = -1;

		/**
		 * Passed to setPendingButtonStyle; must be a DialogInterface button constant to have an
		 * effect.
		 */
		public int buttonTextStyle;

		public View customTitleView;

		public int width;

		public boolean forceCenter = true;

		public interface OnPrepareListViewListener {
			/**
			 * Called before the ListView is bound to an adapter.
			 * @param listView The ListView that will be shown in the dialog.
			 */
			void onPrepare(ListView listView);
		}

		/**
		 * Called with the new list before the controller binds any adapter to it or any click
		 * listener or choice mode is set.
		 */
		public OnPrepareListViewListener onPrepareListView;

		public boolean recyclingEnabled = true;

		public AlertParams(Context context) {
			this.context = context;
			cancelable = true;
			inflater = (LayoutInflater) context.getSystemService("layout_inflater");
		}

		/**
		 * Must run before the controller's show(), since setupView reads the stored values once. A
		 * custom title view suppresses title, icon and iconId. Buttons are set only for non-null
		 * text, and a list is built when items, a cursor or an adapter is present.
		 */
		public void apply(CocoAlertController dialog) {
			if (customTitleView != null) {
				dialog.setCustomTitle(customTitleView);
			} else {
				if (title != null) {
					dialog.setTitle(title);
				}
				if (icon != null) {
					dialog.setIcon(icon);
				}
				if (iconId >= 0) {
					dialog.setIconId(iconId);
				}
			}
			if (message != null) {
				dialog.setMessage(message);
			}
			if (positiveButtonText != null) {
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, positiveButtonListener, null);
			}
			if (negativeButtonText != null) {
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, negativeButtonListener, null);
			}
			if (neutralButtonText != null) {
				dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralButtonText, neutralButtonListener, null);
			}

			if (button1Background > 0) {
				dialog.setButtonBackground(DialogInterface.BUTTON_POSITIVE, button1Background);
			}

			if (button2Background > 0) {
				dialog.setButtonBackground(DialogInterface.BUTTON_NEGATIVE, button2Background);
			}

			if (button3Background > 0) {
				dialog.setButtonBackground(DialogInterface.BUTTON_NEUTRAL, button3Background);
			}

			dialog.setPendingButtonStyle(buttonTextStyle);

			if (forceCenter) {
				dialog.setForceCenter(true);
			}

			if (items != null || cursor != null || adapter != null) {
				createListView(dialog);
			}

			if (view != null) {
				if (viewSpacingSpecified) {
					dialog.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
				} else {
					dialog.setCustomView(view);
				}
			}
			if (width != 0) {
				dialog.setWidth(width);
			}
		}

		/**
		 * Multi-choice uses the items array or the cursor and ignores a supplied adapter.
		 * Otherwise a cursor wins over a supplied adapter, which wins over items. For example,
		 * singleChoice with only items gives an ArrayAdapter on the single-choice row layout.
		 */
		private void createListView(final CocoAlertController dialog) {
			final RecycleListView listView = (RecycleListView)
					inflater.inflate(R.layout.alert_select, null);
			final ListAdapter adapter;

			if (multiChoice) {
				if (cursor == null) {
					adapter = new ArrayAdapter<CharSequence>(context, R.layout.alert_select_multichoice, R.id.text1, items) {
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							View view = super.getView(position, convertView, parent);
							// checkedItems is indexed by row position, so it needs at least as
							// many entries as there are items. Rows are only ever marked checked
							// here, never unchecked.
							if (checkedItems != null) {
								boolean isItemChecked = checkedItems[position];
								if (isItemChecked) {
									listView.setItemChecked(position, true);
								}
							}
							return view;
						}
					};
				} else {
					adapter = new CursorAdapter(context, cursor, false) {
						private final int labelColumnIndex;
						private final int checkedColumnIndex;

						{
							final Cursor cursor = getCursor();
							// Both columns must exist in the cursor, or getColumnIndexOrThrow
							// throws while the adapter is being created.
							labelColumnIndex = cursor.getColumnIndexOrThrow(labelColumn);
							checkedColumnIndex = cursor.getColumnIndexOrThrow(checkedColumn);
						}

						@Override
						public void bindView(View view, Context context, Cursor cursor) {
							CheckedTextView text = (CheckedTextView) view.findViewById(R.id.text1);
							text.setText(cursor.getString(labelColumnIndex));
							// A row counts as checked only when its checked column holds exactly
							// 1.
							listView.setItemChecked(cursor.getPosition(), cursor.getInt(checkedColumnIndex) == 1);
						}

						@Override
						public View newView(Context context, Cursor cursor, ViewGroup parent) {
							return inflater.inflate(R.layout.alert_select_multichoice, parent, false);
						}
					};
				}
			} else {
				final int layout = singleChoice
						? R.layout.alert_select_singlechoice
						: R.layout.alert_select_item;
				if (cursor == null) {
					adapter = (this.adapter != null) ? this.adapter
							: new ArrayAdapter<CharSequence>(context, layout, R.id.text1, items);
				} else {
					adapter = new SimpleCursorAdapter(context, layout, cursor, new String[]{labelColumn}, new int[]{R.id.text1});
				}
			}

			if (onPrepareListView != null) {
				onPrepareListView.onPrepare(listView);
			}

			// Writes the outer class's private fields directly; setupView later binds this adapter
			// and applies checkedItem.
			dialog.listAdapter = adapter;
			dialog.checkedItem = checkedItem;

			if (itemsListener != null) {
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView parent, View v, int position, long id) {
						itemsListener.onClick(dialog.dialog, position);
						// Plain lists close on the first tap. Single-choice lists stay open so the
						// choice can be changed before a button confirms it.
						if (!singleChoice) {
							dialog.dialog.dismiss();
						}
					}
				});
			} else if (multiChoiceListener != null) {
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView parent, View v, int position, long id) {
						if (checkedItems != null) {
							// When the listener runs, ListView has already toggled the row, so
							// this records the new state for the caller's array.
							checkedItems[position] = listView.isItemChecked(position);
						}
						multiChoiceListener.onClick(dialog.dialog, position, listView.isItemChecked(position));
					}
				});
			}

			if (onItemSelectedListener != null) {
				listView.setOnItemSelectedListener(onItemSelectedListener);
			}

			// singleChoice takes precedence if both flags are set.
			if (singleChoice) {
				listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			} else if (multiChoice) {
				listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
			}

			// Overwrites the constructor default with the params value.
			listView.recyclingEnabled = recyclingEnabled;
			dialog.listView = listView;
		}
	}

	public static class RecycleListView extends ListView {
		boolean recyclingEnabled;

		public RecycleListView(Context context) {
			super(context);
			recyclingEnabled = true;
		}

		public RecycleListView(Context context, AttributeSet attrs) {
			super(context, attrs);
			recyclingEnabled = true;
		}

		public RecycleListView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			recyclingEnabled = true;
		}
	}

	/**
	 * Messages whose what is a button constant carry the OnClickListener in obj.
	 * MSG_DISMISS_DIALOG carries the dialog itself, and 1 cannot clash with the negative button
	 * constants; any other what is ignored.
	 */
	private static final class ButtonHandler extends Handler {
		// Button clicks use the DialogInterface button constant as Message.what
		private static final int MSG_DISMISS_DIALOG = 1;
		/**
		 * Held weakly, so queued listener calls do not keep the dialog reachable; get() may return
		 * null once it is collected.
		 */
		private WeakReference<DialogInterface> dialogRef;

		public ButtonHandler(DialogInterface dialog) {
			dialogRef = new WeakReference<DialogInterface>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case DialogInterface.BUTTON_POSITIVE:
			case DialogInterface.BUTTON_NEGATIVE:
			case DialogInterface.BUTTON_NEUTRAL:
				((DialogInterface.OnClickListener) msg.obj).onClick(dialogRef.get(), msg.what);
				break;

			case MSG_DISMISS_DIALOG:
				((DialogInterface) msg.obj).dismiss();
				break;
			}
		}
	}

}
