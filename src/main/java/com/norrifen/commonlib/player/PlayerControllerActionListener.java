/*
 * Callback contract a player controller uses to report seek-bar, button, EPG list, OSD, carousel,
 * scroll and volume events to its host, and to ask which index is being played.
 */
package com.norrifen.commonlib.player;

public interface PlayerControllerActionListener {

	public void onSeekBarPositionUpdate(int progress);

	public void onUpdateSeekBarVODTimer();

	public void onVODSeekBarPositionUpdate(int progress);

	public void onButtonClick(int buttonID);

	public void startChannelFromEPGList(int position);

	public void onOSDVisibilityChange(boolean visible);

	public int getCurrentPlayedIndex();

	public void onProgramDetailsClick(int title);

	public boolean	onTVStationPlay(int index);

	public void	inTVCarousselTouch();

	public void onScrollStopped(int selectedPosition);

	public void onVolumeChange(long currentVolume, long maxVolume);
}
