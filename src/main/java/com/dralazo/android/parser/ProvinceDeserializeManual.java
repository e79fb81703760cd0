/*
 * Turns a JSON reply into column lists: one list per field of the objects in its "data" array.
 * Index i of every list describes the same element. Construct it with the raw text, call
 * ProvinceDeserialize(), then read the getters. code and message are always set first. The lists
 * are filled only when code equals 200; otherwise the list getters keep returning null, or
 * whatever an earlier successful call set.
 */
package com.dralazo.android.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceDeserializeManual 
{
	private String code;   
	private String message;
	/**
	 * The unparsed reply, kept until ProvinceDeserialize reads it.
	 */
	private String jsonData;
	
	/**
	 * This and the other column lists all have the same length after a successful parse, one entry
	 * per element of data.
	 */
	private ArrayList<String> CountCagarAlam;
	
	public void setCode(String value)
	{
		code = value;
	}
	public void setMessage(String value)
	{
		message = value;
	}

	public void setCountCagarAlam(ArrayList<String> value)
	{
		CountCagarAlam = value;
	}

	public void setCountKabKota(ArrayList<String> value)
	{
		CountKabKota = value;
	}

	public void setCountPulau(ArrayList<String> value)
	{
		CountPulau = value;
	}

	public void setPOICount(ArrayList<String> value)
	{
		POICount = value;
	}

	public void setId(ArrayList<Integer> value)
	{
		id = value;
	}

	public void setImage(ArrayList<String> value)
	{
		image = value;
	}

	public void setImageIcon(ArrayList<String> value)
	{
		imageIcon = value;
	}

	public void setImageThumb(ArrayList<String> value)
	{
		imageThumb = value;
	}

	public void setIsVisible(ArrayList<String> value)
	{
		isVisible = value;
	}

	public void setLat(ArrayList<String> value)
	{
		Lat = value;
	}

	public void setLong(ArrayList<String> value)
	{
		Long = value;
	}

	public void setNama(ArrayList<String> value)
	{
		Nama = value;
	}

	public void setParentId(ArrayList<String> value)
	{
		ParentId = value;
	}

	public void setTingkatan(ArrayList<String> value)
	{
		Tingkatan = value;
	}

	public void setUrlBooking(ArrayList<String> value)
	{
		UrlBooking = value;
	}

	public void setUrlInfo(ArrayList<String> value)
	{
		UrlInfo = value;
	}

	public String getCode()
	{
		return code;
	}
	public String getMessage()
	{
		return message;
	}

	public ArrayList<String> getCountCagarAlam()
	{
		return CountCagarAlam;
	}

	public ArrayList<String> getCountKabKota()
	{
		return CountKabKota;
	}

	public ArrayList<String> getCountPulau()
	{
		return CountPulau;
	}

	public ArrayList<String> getPOICount()
	{
		return POICount;
	}

	/**
	 * The only column converted to a number. Every other field stays a string.
	 */
	public ArrayList<Integer> getId()
	{
		return id;
	}

	public ArrayList<String> getImage()
	{
		return image;
	}

	public ArrayList<String> getImageIcon()
	{
		return imageIcon;
	}

	public ArrayList<String> getImageThumb()
	{
		return imageThumb;
	}

	public ArrayList<String> getIsVisible()
	{
		return isVisible;
	}

	public ArrayList<String> getLat()
	{
		return Lat;
	}

	public ArrayList<String> getLong()
	{
		return Long;
	}

	public ArrayList<String> getNama()
	{
		return Nama;
	}

	public ArrayList<String> getParentId()
	{
		return ParentId;
	}

	public ArrayList<String> getTingkatan()
	{
		return Tingkatan;
	}

	public ArrayList<String> getUrlBooking()
	{
		return UrlBooking;
	}

	public ArrayList<String> geturlInfo()
	{
		return UrlInfo;
	}

    private ArrayList<String> CountKabKota;
    
    private ArrayList<String> CountPulau;
    
    private ArrayList<String> POICount;
    
    private ArrayList<Integer> id;
    
    private ArrayList<String> image;
    
    private ArrayList<String> imageIcon;
    
    private ArrayList<String> imageThumb;
    
    private ArrayList<String> isVisible;
    
    private ArrayList<String> Lat;
    
    private ArrayList<String> Long;
    
    private ArrayList<String> Nama;
    
    private ArrayList<String> ParentId;
    
    private ArrayList<String> Tingkatan;
    
    private ArrayList<String> UrlBooking;
  
    private ArrayList<String> UrlInfo;


    /**
     * Only stores the text. Nothing is parsed until ProvinceDeserialize is called.
     */
    public ProvinceDeserializeManual(String jsonData)
    {
    	this.jsonData = jsonData;
    }

    

	/**
	 * Fills temporary lists first and assigns them only after the whole array has been read. If
	 * any element is missing a key, JSONException leaves every list field unchanged, although code
	 * and message are already set. For example, data [{"id":"7",…},{"id":"9",…}] yields getId()
	 * [7, 9], with getNama() in the same order. An empty data array yields empty lists, not null
	 * ones.
	 */
	public void ProvinceDeserialize() throws JSONException
	{
        ArrayList<String> CountCagarAlam_temp = new ArrayList<String>();
        
        ArrayList<String> CountKabKota_temp = new ArrayList<String>();
        
        ArrayList<String> CountPulau_temp = new ArrayList<String>();
        
        ArrayList<String> POICount_temp = new ArrayList<String>();
        
        ArrayList<Integer> id_temp = new ArrayList<Integer>();
        
        ArrayList<String> image_temp = new ArrayList<String>();
        
        ArrayList<String> imageIcon_temp = new ArrayList<String>();
        
        ArrayList<String> imageThumb_temp = new ArrayList<String>();
        
        ArrayList<String> isVisible_temp = new ArrayList<String>();
        
        ArrayList<String> Lat_temp = new ArrayList<String>();
        
        ArrayList<String> Long_temp = new ArrayList<String>();
        
        ArrayList<String> Nama_temp = new ArrayList<String>();
        
        ArrayList<String> ParentId_temp = new ArrayList<String>();
        
        ArrayList<String> Tingkatan_temp = new ArrayList<String>();
        
        ArrayList<String> UrlBooking_temp = new ArrayList<String>();
      
        ArrayList<String> UrlInfo_temp = new ArrayList<String>();
        
    	// Throws JSONException if the text is not a JSON object.
    	JSONObject  jsonObj = new JSONObject(jsonData);
    	
    	// getString throws if a key is missing, and converts numbers to text, so a numeric code of
    	// 200 is stored as "200".
    	setCode(jsonObj.getString("code"));
    	setMessage(jsonObj.getString("message"));
    	
    	// A non-numeric code throws NumberFormatException, which is unchecked and not declared.
    	// "200" becomes 200 and takes this branch.
    	if(Integer.valueOf(jsonObj.getString("code"))==200)
    	{
    		
    		// This local shadows the jsonData field from here to the end of the block.
    		JSONArray  jsonData = jsonObj.getJSONArray("data");
    	
 		    for (int a = 0; a < jsonData.length(); a++)
 		    {
 		    	JSONObject cursor= jsonData.getJSONObject(a);
 		    	
 		    	// Every key must be present in every element; the first one missing throws and
 		    	// ends the parse. Numeric values come back in their string form.
 		    	CountCagarAlam_temp.add(cursor.getString("CountCagarAlam"));
 		    	CountKabKota_temp.add(cursor.getString("CountKabKota"));
 		    	CountPulau_temp.add(cursor.getString("CountPulau"));
 		    	POICount_temp.add(cursor.getString("POICount"));
 		    	// Both "12" and 12 yield 12. Any non-numeric id throws NumberFormatException.
 		    	id_temp.add(Integer.valueOf(cursor.getString("id")));
 		    	image_temp.add(cursor.getString("image"));
 		    	imageIcon_temp.add(cursor.getString("image_icon"));
 		    	imageThumb_temp.add(cursor.getString("imagethumb"));
 		    	isVisible_temp.add(cursor.getString("is_visible"));
 		    	Lat_temp.add(cursor.getString("lat"));
 		    	Long_temp.add(cursor.getString("long"));
 		    	Nama_temp.add(cursor.getString("nama"));
 		    	ParentId_temp.add(cursor.getString("parent_id"));
 		    	Tingkatan_temp.add(cursor.getString("tingkatan"));
 		    	UrlBooking_temp.add(cursor.getString("url_booking"));
 		    	UrlInfo_temp.add(cursor.getString("url_info"));
 		    }
 		    
 		    // All sixteen columns are published together, and only after every element has been
 		    // read successfully.
 		    setCountCagarAlam(CountCagarAlam_temp);
 		    setCountKabKota(CountKabKota_temp);
 		    setCountPulau(CountPulau_temp);
 		    setPOICount(POICount_temp);
 		    setId(id_temp);
 		    setImage(image_temp);
 		    setImageIcon(imageIcon_temp);
 		    setImageThumb(imageThumb_temp);
 		    setIsVisible(isVisible_temp);
 		    setLat(Lat_temp);
 		    setLong(Long_temp);
 		    setNama(Nama_temp);
 		    setParentId(ParentId_temp);
 		    setTingkatan(Tingkatan_temp);
 		    setUrlBooking(UrlBooking_temp);
 		    setUrlInfo(UrlInfo_temp);
    	}
	}
}
