/*
 * Receives the card and product data once a fetch succeeds.
 */
package nl.ralmero.ovchip.api.cards;

import nl.ralmero.ovchip.domain.CardAndProductInfo;

public interface CardAndProductCallback
{
	void onResult(CardAndProductInfo cardAndProductInfo);
}
