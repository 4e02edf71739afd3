/*
 * Loads a two-way map between SKUs and book IDs from a text stream, one sku=bookId pair per line,
 * and translates either value into the other.
 */
package com.quaderen.custom;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class InAppMapper {

	ArrayList<MappingObj> aryMappingObj = new ArrayList<MappingObj>();

	/**
	 * Reading stops at the first failure, such as an empty line or one without an '=', and the
	 * pairs parsed before it are kept.
	 */
	public InAppMapper(InputStream mapContentIs) {
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					mapContentIs));
			String line;
			while ((line = br.readLine()) != null) {
				aryMappingObj.add(new MappingObj(line));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Linear scan in which the first matching entry wins; an unknown sku comes back unchanged.
	 */
	public String transToBookId(String sku) {
		
		for (MappingObj mappingObj : aryMappingObj) {
			if(mappingObj.sku.equals(sku)) {
				sku = mappingObj.bookId;
				break;
			}
		}
		
		return sku;
	}
	
	public String transToSku(String bookId) {
		
		for (MappingObj mappingObj : aryMappingObj) {
			if(mappingObj.bookId.equals(bookId)) {
				bookId = mappingObj.sku;
				break;
			}
		}
		
		return bookId;
	}

	class MappingObj {
		final String sku;
		final String bookId;

		public MappingObj(String line) {
			StringTokenizer token = new StringTokenizer(line, "=");
			
			// Runs of '=' count as one separator and tokens past the second are dropped, so
			// "a==b=c" gives sku a and bookId b.
			sku = token.nextToken();
			bookId = token.nextToken();
			
			Log.d("asdf", "MappingObj: " + toString());
		}

		@Override
		public String toString() {
			return "MappingObj{" +
					"sku='" + sku + '\'' +
					", bookId='" + bookId + '\'' +
					'}';
		}
	}
}
