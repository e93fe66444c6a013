/*
 * Extends the bottom navigation bar: it inflates a fixed five-item menu, keeps a reference to each
 * item, and on every selection swaps each item's icon between its clicked and normal drawable. The
 * view registers itself as its own selection listener and forwards the selected id to an optional
 * ItemSelectedListener given through setListener. Icon tinting is off so the drawables keep their
 * own colours, while label text follows a checked or unchecked colour list.
 */
package com.caltania.dh.common.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.caltania.dh.R;

public class PclBottomMenu extends BottomNavigationView implements BottomNavigationView.OnNavigationItemSelectedListener {

    private PclBottomMenu.ItemSelectedListener listener;

    public MenuItem promotionItem;
    public MenuItem walletItem;
    public MenuItem primeGemsItem;
    public MenuItem productsItem;
    public MenuItem contactUsItem;

    public PclBottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateMenu(R.menu.menu_bottom_navigation);

        promotionItem = getMenu().findItem(R.id.mi_promotion);
        productsItem = getMenu().findItem(R.id.mi_products);
        primeGemsItem = getMenu().findItem(R.id.mi_prime_gems);
        walletItem = getMenu().findItem(R.id.mi_wallet);
        contactUsItem = getMenu().findItem(R.id.mi_contact_us);

        setBackgroundColor(Color.WHITE);
        // A null tint list stops the view from recolouring icons, so the clicked and normal
        // drawables show as drawn.
        setItemIconTintList(null);

        // The first matching state wins: a checked item's label uses colorPrimaryDark, and every
        // other label is gray.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{-android.R.attr.state_checked}, // unchecked
        };
        int[] colors = new int[]{
                ContextCompat.getColor(getContext(), R.color.colorPrimaryDark),
                Color.GRAY
        };
        ColorStateList textColorStateList = new ColorStateList(states, colors);

        setItemTextColor(textColorStateList);
        // 1 is LabelVisibilityMode LABELED, so every item shows its label, not only the selected
        // one.
        setLabelVisibilityMode(1);
        setOnNavigationItemSelectedListener(this);

        // Called directly so the promotion item starts with its clicked icon. listener is still
        // null at this point, so no callback fires during construction.
        onNavigationItemSelected(promotionItem);
    }

    public void setListener(PclBottomMenu.ItemSelectedListener listener) {
        this.listener = listener;
    }
    @Deprecated
    @Override
    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        // The constructor registers this view here. Passing any other listener would stop both the
        // icon swaps and the setListener callbacks.
        super.setOnNavigationItemSelectedListener(listener);
    }

    @Override
    public final boolean onNavigationItemSelected( MenuItem item) {

        // Each item compares its own id with the selected id, so exactly one item gets its clicked
        // icon.
        promotionItem.setIcon(item.getItemId() == promotionItem.getItemId() ? R.drawable.ic_menu_promotion_clicked : R.drawable.ic_menu_promotion);
        productsItem.setIcon(item.getItemId() == productsItem.getItemId() ? R.drawable.ic_menu_products_clicked : R.drawable.ic_menu_products);
        primeGemsItem.setIcon(item.getItemId() == primeGemsItem.getItemId() ? R.drawable.ic_menu_prime_gems_clicked : R.drawable.ic_menu_prime_gems);
        walletItem.setIcon(item.getItemId() == walletItem.getItemId() ? R.drawable.ic_menu_wallet_clicked : R.drawable.ic_menu_wallet);
        contactUsItem.setIcon(item.getItemId() == contactUsItem.getItemId() ? R.drawable.ic_menu_contact_us_clicked : R.drawable.ic_menu_contact_us);

        if (listener != null) listener.onItemSelected(item.getItemId());

        // Returning true lets the navigation view mark the item as selected.
        return true;
    }

    public void setItemSelected(final int menuId) {
        try {
            // Simulates a tap on the item's view. Exceptions are ignored, so an id with no
            // matching view (findViewById returns null) does nothing.
            findViewById(menuId).performClick();
        } catch (Exception ignore) {}
    }

    public interface ItemSelectedListener{
        void onItemSelected(final int itemId);
    }
}
