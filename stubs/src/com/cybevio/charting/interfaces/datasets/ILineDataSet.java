/* Stand-in for the maker's own chart library, which cannot be had here: it stores what the app gives it and draws nothing. */
package com.cybevio.charting.interfaces.datasets;

public interface ILineDataSet {
}
