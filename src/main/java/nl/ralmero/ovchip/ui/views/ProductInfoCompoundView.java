/*
 * Inflates the products layout and draws one row per ProductInfo into its inner container. Each
 * call clears earlier rows first, so calls replace rather than append. An empty list produces a
 * single empty-state row. Every row shows title, status and validity. Title and status get info
 * buttons when an explanation exists. Class and geographic validity appear only when non-empty.
 */
package nl.ralmero.ovchip.ui.views;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nl.ralmero.ovchip.R;
import nl.ralmero.ovchip.domain.ProductInfo;
import nl.ralmero.ovchip.ui.info.InfoClickListener;

public class ProductInfoCompoundView extends BaseCompoundView {

	public ProductInfoCompoundView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void inflateLayout(final Context context) {
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.compound_view_products, this);
	}

	public void setProducts(final ArrayList<ProductInfo> products) {
		LinearLayout productsLayout = (LinearLayout) findViewById(R.id.fragment_cardinfo_products);
		// Clearing first makes repeated calls replace the rows. products must be non-null because
		// its size is read next.
		productsLayout.removeAllViews();

		//no products? Show empty state
		if (products.size() == 0) {
			// The row is inflated with the container as parent but not attached, so the
			// container's layout params apply before addView.
			final View empty = LayoutInflater.from(getContext()).inflate(R.layout.component_product_info_empty, productsLayout, false);
			productsLayout.addView(empty);
		} else {
			addProductViews(products, productsLayout);
		}
	}

	private void addProductViews(final ArrayList<ProductInfo> products, final LinearLayout productsLayout) {
		for (final ProductInfo product : products) {
			// Each row is inflated unattached and added at the end, after every field is set.
			final View view = LayoutInflater.from(getContext()).inflate(R.layout.component_product_info, productsLayout, false);

			// Set product title
			final String productTitle = product.getProductTitle();
			((TextView) view.findViewById(R.id.product_info_title)).setText(productTitle);

			// Set product title info if necessary
			if (!TextUtils.isEmpty(product.getProductTitleExplanation())) {
				final ImageButton productTitleButton = (ImageButton) view.findViewById(R.id.product_info_title_explanation);
				productTitleButton.setVisibility(View.VISIBLE);
				// The dialog uses the product title as its heading and the explanation as its
				// message. The cast needs a FragmentActivity context.
				productTitleButton.setOnClickListener(new InfoClickListener(((FragmentActivity) getContext()), product.getProductTitle(), product.getProductTitleExplanation()));
			}

			// Set product status
			final String productStatus = product.getProductStatus();
			((TextView) view.findViewById(R.id.product_info_status)).setText(productStatus);

			// Set product status info if necessary
			if (!TextUtils.isEmpty(product.getProductStatusExplanation())) {
				final ImageButton productStatusButton = (ImageButton) view.findViewById(R.id.product_info_status_explanation);
				productStatusButton.setVisibility(View.VISIBLE);
				// The status dialog works the same way as the title dialog, using status text and
				// status explanation.
				productStatusButton.setOnClickListener(new InfoClickListener(((FragmentActivity) getContext()),
						product.getProductStatus(), product.getProductStatusExplanation()));
			}

			// Set passenger class if necessary
			final String passengerClass = product.getPassengerClass();
			// A null or empty class leaves its container as the layout defines it.
			if (!TextUtils.isEmpty(passengerClass)) {
				((TextView) view.findViewById(R.id.product_info_class)).setText(passengerClass);
				view.findViewById(R.id.product_info_class_container).setVisibility(View.VISIBLE);
			}

			// Set geographic validity if necessary
			final String geographicValidity = product.getGeographicValidity();
			if (!TextUtils.isEmpty(geographicValidity)) {
				((TextView) view.findViewById(R.id.product_info_geographic_validity)).setText(geographicValidity);
				view.findViewById(R.id.product_info_geographic_validity_container).setVisibility(View.VISIBLE);
			}

			// Set product validity
			final String productValidity = product.getProductValidity();
			((TextView) view.findViewById(R.id.product_info_validity)).setText(productValidity);

			//add view to container
			productsLayout.addView(view);
		}
	}

}
