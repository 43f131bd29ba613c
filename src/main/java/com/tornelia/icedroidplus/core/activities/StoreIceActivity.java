/*
 * Runs one store screen, whose kind comes from the launching intent. onCreate builds a cart
 * manager for that store type, shows a first fragment chosen by the type, and fetches store info
 * in the background; the info's lead time is then copied into the cart. Fragments navigate through
 * a ChangeFragmentListener that replaces the content on the back stack and pushes a header title,
 * so titleStack stays level with the fragment back stack. On tablets, back presses pop both stacks
 * together. Cart changes update a fading toast and the order button count, and finish asks for
 * confirmation while the cart holds items.
 */
package com.tornelia.icedroidplus.core.activities;

import android.animation.Animator;
import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.android.widget.IceDialog;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.StoreInfo;
import com.tornelia.icedroidplus.core.domain.StoreItem;
import com.tornelia.icedroidplus.core.enums.StoreType;
import com.tornelia.icedroidplus.core.fragments.BaseIceDialogFragment;
import com.tornelia.icedroidplus.core.fragments.BaseIceFragment;
import com.tornelia.icedroidplus.core.fragments.StoreItemsFragment;
import com.tornelia.icedroidplus.core.fragments.StoreMenusFragment;
import com.tornelia.icedroidplus.core.fragments.StoreOrderDialogFragment;
import com.tornelia.icedroidplus.core.fragments.StoreUpsellDialogFragment;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceHtmlRenderer;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceStoreCartManager;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;
import com.tornelia.icedroidplus.core.utility.listeners.SimpleAnimatorListener;

import java.math.BigDecimal;
import java.util.Stack;

public class StoreIceActivity extends BaseIceActivity
{
    /**
     * The static fields are set in onCreate, so the last activity created overwrites them;
     * storeInfo is only replaced when a fetch succeeds, so otherwise it keeps its earlier value.
     */
    public static StoreType storeType;
    public static StoreInfo storeInfo;
    public static IceStoreCartManager cartManager;
    public static String menuId;

    private String title;
    // Titles of the shown fragments; the top one is displayed in the header
    public Stack titleStack;
    public TextViewPlus titleView;
    TextViewPlus cartToast;
    boolean overrideAuthentication;

    /**
     * Cart callback: it shows a toast for added items and keeps the order button's quantity in
     * step with the cart.
     */
    private IceStoreCartManager.OnItemsChangedListener cartListener = new IceStoreCartManager.OnItemsChangedListener()
    {
        @Override
        public final void onItemsChanged(StoreItem item, boolean addedItem)
        {
            // Removals or null items skip the toast and only refresh the count below.
            if (item != null && addedItem)
            {
                // compareTo returns 1 only for a strictly positive price; for example, an item
                // totalling 0.00 gives 0 and shows the complimentary label instead of a price.
                if (item.getTotalPrice().amount.compareTo(new BigDecimal(0)) == 1)
                {
                    cartToast.setText("+ " + item.itemName + " - " + item.getTotalPrice().formatAmount());
                } else
                {
                    cartToast.setText("+ " + item.itemName + " - " + IceDescriptions.getDescription("currency", "complimentaryItemLabel"));
                }

                // Fades the toast in; when that ends, the listener is cleared before the delayed
                // fade-out, so the fade-out's own end does not schedule another one.
                cartToast.animate()
                    .setListener(new SimpleAnimatorListener()
                    {
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            cartToast.animate().setListener(null).setStartDelay(3000L).alpha(0.0F);
                        }
                    })
                    .alpha(1.0F);
            }

            // Produces the label followed by the total quantity in parentheses, e.g. three items
            // give "(3)" after the label.
            orderButton.setText(IceDescriptions.getDescription("stores", "orderLabel") + " (" + IceNumberManager.formatLong((long) cartManager.getTotalQuantity()) + ")");
        }
    };

    /**
     * Pushes one title per shown fragment. A null value repeats the current top title, so the
     * stack depth still matches the back stack. Calling it with null on an empty stack makes peek
     * throw EmptyStackException, and titleView must already be bound.
     */
    final void pushTitle(String value)
    {
        if (titleStack == null)
        {
            titleStack = new Stack();
        }

        if (value == null)
        {
            value = (String)titleStack.peek();
            IceLogger.debug("StoreIceActivity", "value was null, using: " + value);
        }

        IceLogger.debug("StoreIceActivity", "pushing value: " + value);
        titleView.setText(IceHtmlRenderer.render(value));
        titleStack.push(value);
    }

    ImageButton closeButton;
    ImageButton backButton;
    ButtonPlus orderButton;

    @Override
    protected final void initContent()
    {
        // Applies theme backgrounds and binds views. Only the tablet layout has close and back
        // buttons, so they stay null on phones, and every use of them is guarded by isTablet.
        findViewById(R.id.storeactivity_header).setBackgroundDrawable(themeUtils.getHeaderBackground(context));
        findViewById(R.id.storeactivity_fragment).setBackgroundDrawable(themeUtils.getContentBackground(context));

        titleView = (TextViewPlus)findViewById(R.id.storeactivity_title);
        cartToast = (TextViewPlus)findViewById(R.id.storeactivity_carttoast);
        orderButton = (ButtonPlus)findViewById(R.id.storeactivity_order);
        orderButton.setBackgroundDrawable(themeUtils.getButtonBackground(context));

        if (Utility.isTablet(StoreIceActivity.this))
        {
            closeButton = (ImageButton)findViewById(R.id.storeactivity_close);
            closeButton.setImageDrawable(themeUtils.getCloseIcon(context));

            backButton = (ImageButton)findViewById(R.id.storeactivity_back);
            backButton.setImageDrawable(IceThemeUtils.getBackButtonDrawable(context));
        }
        else
        {
            // Phones have no header buttons; instead, the order container gets the header
            // background.
            findViewById(R.id.storeactivity_ordercontainer).setBackgroundDrawable(themeUtils.getHeaderBackground(context));
        }
    }

    @Override
    protected final void initViews()
    {
        orderButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                // Passes the activity's authentication override through to the order dialog.
                Bundle args = new Bundle();
                args.putBoolean("overrideAuthentication", overrideAuthentication);

                final StoreOrderDialogFragment dialog = new StoreOrderDialogFragment();
                dialog.setArguments(args);
                dialog.setDismissListener(new BaseIceDialogFragment.OnIceDialogDismissListener()
                {
                    @Override
                    public final void onDismissed()
                    {
                        // The cart is cleared before finish, so finish sees zero quantity and
                        // closes without the clear-cart confirmation.
                        if (dialog.orderPlaced)
                        {
                            cartManager.clearCart();
                            finish();
                        }
                    }
                });
                dialog.show(getFragmentManager(), "StoreOrderDialogFragment");

                // For dining with items in the cart, an upsell dialog is shown as well, after the
                // order dialog.
                if (cartManager.getTotalQuantity() > 0 &&
                    storeType.equals(StoreType.DINING))
                {
                    (new StoreUpsellDialogFragment()).show(getFragmentManager(), "StoreUpsellDialogFragment");
                }
            }
        });

        // Paired with the removal in onDestroy.
        cartManager.addOnItemsChangedListener(cartListener);

        if (Utility.isTablet(StoreIceActivity.this))
        {
            // Both the close and back buttons route through onBackPressed, which decides between
            // popping a fragment and leaving.
            closeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onBackPressed();
                }
            });

            backButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    protected final void initData()
    {
        // Sets the initial count, since the cart listener only fires on later changes.
        orderButton.setText(IceDescriptions.getDescription("stores", "orderLabel") + " (" + IceNumberManager.formatLong((long) cartManager.getTotalQuantity()) + ")");
    }

    @Override
    public void finish()
    {
        // A non-empty cart needs confirmation. Cancel just dismisses the dialog and the activity
        // stays open.
        if (cartManager.getTotalQuantity() > 0)
        {
            final IceDialog dialog = new IceDialog(StoreIceActivity.this);
            dialog.setMessage(IceDescriptions.getDescription("stores", "clearCartConfirmationText"));
            dialog.setGrayButtonText(IceDescriptions.getDescription("stores", "cancelLabel"));
            dialog.setGrayButtonListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
            dialog.setRedButtonText(IceDescriptions.getDescription("stores", "clearOrderLabel"));
            dialog.setRedButtonListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    cartManager.clearCart();
                    dialog.dismiss();
                    // Calls the superclass finish directly, because calling finish here would run
                    // this check again.
                    StoreIceActivity.super.finish();
                }
            });
            dialog.show();
        } else
        {
            super.finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        // On tablets, a visible back button means at least one fragment was added through the
        // change listener. Phones fall through to the default behaviour.
        if (Utility.isTablet(StoreIceActivity.this) &&
                backButton.getVisibility() == View.VISIBLE)
        {
            // The immediate pop makes the back stack count checked below already current. The
            // title stack is popped in step with it, and the previous title is shown.
            getFragmentManager().popBackStackImmediate();
            IceLogger.debug("StoreIceActivity", "popping value: " + (String)titleStack.pop());
            titleView.setText((String)titleStack.peek());

            if (getFragmentManager().getBackStackEntryCount() == 0)
            {
                // Back at the first fragment, the back button is swapped for the close button.
                backButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // storeType must be read first, because the cart manager is built for it and the fragment
        // choice and fetch below depend on it.
        storeType = (StoreType)getIntent().getSerializableExtra("storeType");
        cartManager = new IceStoreCartManager(this, storeType);
        createActivity(savedInstanceState, R.layout.store_activity_layout);
        title = getIntent().getStringExtra("title");
        // The intent title becomes the bottom entry of titleStack; if it is null, pushTitle's peek
        // on the empty stack throws.
        pushTitle(title);
        overrideAuthentication = getIntent().getBooleanExtra("overrideAuthentication", false);

        BaseIceFragment fragment = null;
        // Dining, spa and laundry open the menus fragment. Custom stores also record menuId for
        // the fetch, and request-item opens the items fragment. Any other type shows no fragment.
        switch (storeType)
        {
            case DINING:
            case SPA:
            case LAUNDRY_VALET:
                fragment = new StoreMenusFragment();
                break;
            case CUSTOM:
                menuId = getIntent().getStringExtra("menuId");
                fragment = new StoreMenusFragment();
                break;
            case REQUEST_ITEM:
                fragment = new StoreItemsFragment();
                break;
            default:
                break;
        }

        if (fragment != null)
        {
            fragment.setChangeFragmentListener(new BaseIceFragment.ChangeFragmentListener()
            {
                @Override
                public final void onFragmentChanged(final BaseIceFragment fragment, final String title, String animationIn, float animationInDuration)
                {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(
                        R.animator.fragment_fade_in,
                        R.animator.fragment_fade_out);
                    transaction.replace(
                        R.id.storeactivity_fragment,
                        fragment).
                        addToBackStack(null);
                    transaction.commit();

                    if (Utility.isTablet(StoreIceActivity.this))
                    {
                        closeButton.setVisibility(View.GONE);
                        backButton.setVisibility(View.VISIBLE);
                    }

                    pushTitle(title);
                }
            });

            // The first fragment is not added to the back stack, so the count is zero while it
            // shows, and back from it leaves the activity.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.storeactivity_fragment, fragment);
            transaction.commit();
        }

        (new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params)
            {
                // The request body carries the current language ID and, for custom stores only,
                // the main menu ID; the URL is the normalized service base plus the store type's
                // path.
                JSONBuilder builder = new JSONBuilder();
                builder.put("languageId", PropertyLanguage.getInstance().getCurrentId(context));
                if (storeType.equals(StoreType.CUSTOM))
                {
                    builder.put("mainMenuId", menuId);
                }

                ServiceResponse response = Utility.postJson(
                    GlobalSettings.getInstance().icsUrlNormalized + storeType.storeInfoUrl,
                    builder.toString());
                // A failed response leaves storeInfo unchanged.
                if (response.isSuccess())
                {
                    storeInfo = StoreInfo.fromJson(response.body);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result)
            {
                // Runs on the main thread after the fetch and copies the store's lead time into
                // the cart manager.
                if (storeInfo != null && cartManager != null)
                {
                    cartManager.leadTime = storeInfo.leadTime;
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregisters the cart listener so the cart manager no longer calls back into this
        // destroyed activity's views.
        cartManager.removeOnItemsChangedListener(cartListener);
    }
}
