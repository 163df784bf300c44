// Stand-in for the kankan android-wheel widget: the items a WheelView shows, as text.
package kankan.wheel.widget.adapters;

public interface WheelViewAdapter {
	int getItemsCount();

	CharSequence getItemText(int index);
}
