/*
 * Wraps an AnimationController in a Player so that play and reset come down to one switch. Active
 * asks the controller to update the share position; inactive hides the controller's touch view
 * with hide(false).
 */
package com.dravinex.zqWeatherHD.activity;

import com.dravinex.zqWeatherHD.animation.AnimationController;

/**
 * The share icon beside the moon: played once a feeling is chosen, reset after the icon has hidden
 * itself.
 */
final class GrowthPanel {
	final Player player;

	GrowthPanel(AnimationController controller) {
		player = new Player(controller);
	}

	final void play() {
		player.setActive(true);
	}

	final void reset() {
		player.setActive(false);
	}

	/**
	 * Shows the scene's touch icon at the moon while active and hides it when not.
	 */
	static final class Player {
		private final AnimationController controller;

		Player(AnimationController controller) {
			this.controller = controller;
		}

		final void setActive(boolean active) {
			if (active) {
				controller.updateSharePosition();
			} else {
				controller.touchView.hide(false);
			}
		}
	}
}
