// Stand-in for the client's help icon control that shows a titled tooltip.
package com.ibm.rcp.csiviews.dialogbox;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class MessageIcon extends Canvas {

	private Image _image;
	private String _title;
	private String _text;

	public MessageIcon(Composite parent, int style) {
		super(parent, style);
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				if (_image != null && !_image.isDisposed()) e.gc.drawImage(_image, 0, 0);
			}
		});
	}

	public void setImage(Image image) {
		checkWidget();
		_image = image;
		redraw();
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		int width = 0;
		int height = 0;
		if (_image != null && !_image.isDisposed()) {
			Rectangle bounds = _image.getBounds();
			width = bounds.width;
			height = bounds.height;
		}
		if (wHint != SWT.DEFAULT) width = wHint;
		if (hHint != SWT.DEFAULT) height = hHint;
		Rectangle trim = computeTrim(0, 0, width, height);
		return new Point(trim.width, trim.height);
	}

	public void setToolTipText(String title, String text) {
		_title = title;
		_text = text;
		setToolTipText((_title == null) ? _text : (_text == null) ? _title : _title + "\n" + _text);
	}
}
