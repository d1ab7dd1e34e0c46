/*
 * Read-only interface describing a scan outcome. It exposes geometry (points, bounds, rotation),
 * text in plain and display form, raw bytes, an error code, and format and mode descriptors, along
 * with several related objects. It declares no setters. Note that getResult and getImage share the
 * same return type.
 */
package app.scanner.result;

import ads.AdRequestOptions;

import menu.MenuOverlay;

import links.UrlInfo;

import sms.SmsEntry;

import tuple.Triple;

import android.graphics.Point;
import android.graphics.Rect;

import androidx.appcompat.widget.v1_2;

import codes.FormatInfo;
import codes.ModeInfo;

public interface ScanResult
{
	public Point[] getPoints();

	public UrlInfo getUrl();

	public AdRequestOptions getSource();

	public Rect getBounds();

	public String getText();

	public v1_2 getOptions();

	public SmsEntry getResult();

	public byte[] getRawBytes();

	public Triple getLocation();

	public MenuOverlay getReader();

	public int getErrorCode();

	public int getRotation();

	public FormatInfo getFormat();

	public SmsEntry getImage();

	public ModeInfo getMode();

	public String getDisplayText();
}
