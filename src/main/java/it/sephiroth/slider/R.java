package it.sephiroth.slider;

public final class R {
	private R() {}

	public static final class attr {
		public static final int allowSingleTap = 0x7f030029;
		public static final int animateOnClick = 0x7f03002b;
		public static final int bottomOffset = 0x7f03003c;
		public static final int content = 0x7f030063;
		public static final int direction = 0x7f030075;
		public static final int handle = 0x7f03009b;
		public static final int topOffset = 0x7f03012f;

		private attr() {}
	}
	public static final class drawable {
		public static final int sliding_handle_to_left = 0x7f07014e;
		public static final int sliding_handle_to_left_fill = 0x7f07014f;
		public static final int sliding_handle_to_right = 0x7f070150;

		private drawable() {}
	}
	public static final class id {
		public static final int bottomToTop = 0x7f080027;
		public static final int content_sliding_drawer = 0x7f080077;
		public static final int handle = 0x7f0800f1;
		public static final int leftToRight = 0x7f080130;
		public static final int left_slide_menu = 0x7f080131;
		public static final int rightToLeft = 0x7f0801b4;
		public static final int topToBottom = 0x7f08022c;

		private id() {}
	}
	public static final class layout {
		public static final int multdirection_sliding_drawer = 0x7f0a0055;

		private layout() {}
	}
	public static final class string {
		public static final int app_name = 0x7f0c001b;

		private string() {}
	}
	public static final class styleable {
		public static final int[] MultiDirectionSlidingDrawer = { 0x7f030029, 0x7f03002b, 0x7f03003c, 0x7f030063, 0x7f030075, 0x7f03009b, 0x7f03012f };
		public static final int MultiDirectionSlidingDrawer_allowSingleTap = 0x00000000;
		public static final int MultiDirectionSlidingDrawer_animateOnClick = 0x00000001;
		public static final int MultiDirectionSlidingDrawer_bottomOffset = 0x00000002;
		public static final int MultiDirectionSlidingDrawer_content = 0x00000003;
		public static final int MultiDirectionSlidingDrawer_direction = 0x00000004;
		public static final int MultiDirectionSlidingDrawer_handle = 0x00000005;
		public static final int MultiDirectionSlidingDrawer_topOffset = 0x00000006;

		private styleable() {}
	}
}
