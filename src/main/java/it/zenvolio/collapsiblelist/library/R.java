package it.zenvolio.collapsiblelist.library;

public final class R {

	public static final class attr {

		public static final int multipleOpenMode = 2130771985;
	}

	public static final class styleable {

		public static final int[] CollapsibleListView = { 2130771985 };
		/**
		 * <p>This symbol is the offset where the {@link it.zenvolio.collapsiblelist.library.R.attr#multipleOpenMode}
		 * attribute's value can be found in the {@link #CollapsibleListView} array.
		 */
		public static final int CollapsibleListView_multipleOpenMode = 0;
	}

	public static final class id {
		// Collapsible list view ids
		public static final int collapsible_toggle_view = 2131361799;
		public static final int collapsible = 2131361798;
	}

}
