package com.tornelia.icedroidplus.brand.viewmodels;

import android.graphics.Picture;
import android.location.Location;

import com.tornelia.icedroidplus.brand.base.BaseBrandIceViewModel;
import com.tornelia.icedroidplus.core.domain.PrinterOnInfo;

import java.util.List;

/**
 * Print state: the picture to print, the search location, the printers found and the chosen
 * printer.
 */
public class PrintViewModel extends BaseBrandIceViewModel {
	public Picture picture;
	public Location location;
	public List printers;
	public PrinterOnInfo printerInfo;
}
