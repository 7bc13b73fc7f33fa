/*
 * Starts the game with song 1 and prints what the screen holds, for a run from the command line
 * rather than as a check. After a 2.5 s wait for loading it prints the view's size, the running
 * scene and every visible node in draw order, indented by depth, naming each sprite's texture
 * resource and each label's text.
 */
package com.evtevex.taikomaster;

import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command, not a test: launches TaikoMasterActivity with a sample song (song 1)
 * in its external storage and prints what the screen holds once loading is done.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	private Game game;

	@Test
	public void start() throws Exception {
		game = Game.start(1);
		game.idle(2.5);
		System.out.println("Screen " + game.view.getWidth() + "x" + game.view.getHeight() + ", scene "
				+ Director.getInstance().getRunningScene().getClass().getSimpleName());
		print(Director.getInstance().getRunningScene(), "");
	}

	private void print(Node node, String indent) {
		// An invisible node's whole subtree is left out.
		if (!node.isVisible()) {
			return;
		}
		String what = node.getClass().getSimpleName();
		if (node instanceof Sprite && ((Sprite) node).getTexture() != null) {
			// getResourceEntryName throws if the texture's id is not a resource of the app.
			what += " " + game.activity.getResources()
					.getResourceEntryName(((Sprite) node).getTexture().getResourceId());
		} else if (node instanceof Label) {
			what += " \"" + ((Label) node).getText() + "\"";
		} else if (node instanceof AtlasLabel) {
			what += " \"" + ((AtlasLabel) node).getText() + "\"";
		}
		System.out.println(indent + what + " at " + node.getPositionX() + "," + node.getPositionY() + " size "
				+ node.getWidth() + "x" + node.getHeight());
		for (Node child : node.getChildren()) {
			print(child, indent + "  ");
		}
	}
}
