/*
 * Holds the favor item list as an ArrayList.
 */
package com.miratix.deco.bean;

import java.util.ArrayList;
import java.util.List;

public class MyFavorItemCgi extends BaseBean {
	
		private ArrayList<MyFavorItem> favors;

		public ArrayList<MyFavorItem> getFavors() {
			return favors;
		}

		/**
		 * Accepts any List but casts it to ArrayList, so passing another List type throws
		 * ClassCastException.
		 */
		public void setFavors(List<MyFavorItem> favors) {
			this.favors = (ArrayList<MyFavorItem>) favors;
		}
		
}
