package unnamed;

import java.util.TimerTask;

/**
 * Timer task of a SearchableList: scrolls the selected row's text to the left when it is wider
 * than its column, and starts it again once its end has passed the column start.
 */
final class RefreshTask extends TimerTask {
	private final SearchableList list;

	RefreshTask(SearchableList list) {
		this.list = list;
	}

	public void run() {
		int start = ScreenLayout.menuBody.x + list.itemStyle.offsetX;
		if (list.selectedTextWidth <= list.itemStyle.maxWidth) {
			return;
		}
		list.textX -= 2;
		if (list.textX + list.selectedTextWidth < start) {
			list.textX = start;
		}
		list.flush();
	}
}
