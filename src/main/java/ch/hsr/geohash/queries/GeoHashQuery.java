/*
 * Describes a search area through geohashes to search and a WKT box, letting callers test whether
 * a hash or point lies inside.
 */
package ch.hsr.geohash.queries;

import ch.hsr.geohash.GeoHash;
import ch.hsr.geohash.WGS84Point;

import java.util.List;

/**
 * 生成GeoHashQuery，作为一个区域的描述，输入一个GeoHash坐标点，或一个坐标点，来运行来判断是否包含目标
 * 
 */
public interface GeoHashQuery {
	public List<GeoHash> getSearchHashes();

	public String getWktBox();

	public boolean contains(GeoHash hash);

	public boolean contains(WGS84Point point);
}
