// Stand-in for the kankan android-wheel widget: a WheelView adapter over an array, showing each item's toString().
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		// An out-of-range index throws here, unlike the library, which returns null.
		return String.valueOf(items[index]);
	}
}
