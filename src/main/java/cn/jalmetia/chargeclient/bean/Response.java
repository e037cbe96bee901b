/*
 * Models the <response> envelope: a status code, a message and a result flag, plus many optional
 * payloads, each bound to its own element name. A given document fills only the sections present
 * in its XML. Every other field stays null, while code stays 0 and result stays false. The
 * accessors are plain reads and writes with no checks, so callers choose which sections to read.
 */
package cn.jalmetia.chargeclient.bean;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 返回对象
 */
@Root(name = "response")
public class Response extends CommonVo {
	
    /**
     * 返回编号
     */
    @Element(name = "code", required = false)
    private int code;
	
	/**
	 * 消息
	 */
	@Element(name = "msg", required = false)
	private String msg;

    /**
     * 返回结果
     */
    @Element(name = "result", required = false)
    private boolean result;
    
    /**
     * 会员
     */
    @Element(name = "member", required = false)
	private UserInfo member;
	/**
	 * 图文
	 */
	@Element(name = "textImage", required = false)
	private ImgTxt imgtxt;
	
	/**
	 * Inline lists such as this read repeated <collect> elements placed directly under <response>,
	 * with no wrapping element. An absent list is null, not empty.
	 */
	@ElementList(entry = "collect", inline = true, required = false)
	private List<CollectInfo> collectList;
	
	
	
	public List<Guide> getGuides() {
		return guides;
	}

	public void setGuides(List<Guide> guides) {
		this.guides = guides;
	}

	/**
	 * This field is declared after its accessors, but that does not affect reading, because Simple
	 * matches elements by name.
	 */
	@ElementList(entry = "guide", inline = true, required = false)
	private List<Guide> guides;
	
	public ArrayList<Gifts> getGifts() {
		return gifts;
	}

	public void setGifts(ArrayList<Gifts> gifts) {
		this.gifts = gifts;
	}

	/**
	 * Unlike the other lists, this one sets name rather than entry. Gifts is declared with the
	 * root name freeProduct, which matches it.
	 */
	@ElementList(inline = true, name = "freeProduct", required = false)
	private ArrayList<Gifts> gifts;

	public List<CustomHelp> getCustomHelps() {
		return customHelps;
	}

	public void setCustomHelps(List<CustomHelp> customHelps) {
		this.customHelps = customHelps;
	}

	public List<FreeUser> getFreeUsers() {
		return freeUsers;
	}

	public void setFreeUsers(List<FreeUser> freeUsers) {
		this.freeUsers = freeUsers;
	}

	@ElementList(entry = "customHelp", inline = true, required = false)
	private List<CustomHelp> customHelps;
	
	/**
	 * Each <freeUser> entry becomes a FreeUser. Its delivery fields parse as int, so non-numeric
	 * text there fails the whole response.
	 */
	@ElementList(entry = "freeUser", inline = true, required = false)
	private List<FreeUser> freeUsers;
	
	@ElementList(entry = "messages", inline = true, required = false)
	private List<MessagesInfo> messagesList;

	@ElementList(entry = "search", inline = true, required = false)
	private List<SearchInfo>   searchList;
	
	/**
	 * pageInfo and page are separate elements with separate types, so one document may carry
	 * either, both or neither.
	 */
	@Element(name = "pageInfo", required = false)
	private PageInfo pageInfo;
	
	@ElementList(entry="pointLog",inline=true,required=false)
	private List<PointLog> pointLogs;
	
	@Element(name="page",required=false)
	private Page page;
	@ElementList(entry = "adver", inline = true, required = false)
	private List<Adver> advers;
	
	/**
	 * Config binds the same <clientInfo> element name, so a ClientInfo block can arrive in either
	 * document.
	 */
	@Element(name="clientInfo",required=false)
    private ClientInfo clientInfo;

	@ElementList(entry="orderForm",inline=true,required=false)
	private List<Orders> orders;
	
	@ElementList(entry = "recommendType", inline = true, required = false)
	private List<RecommendBean> recommendList;
	
	@ElementList(entry = "menu", inline = true, required = false)
	private List<Menu> menus;
	
	/**
	 * Repeated <column> elements become firstColumns. Only the entry attribute ties the element
	 * name to this differently named field.
	 */
	@ElementList(entry = "column", inline = true, required = false)
	private List<Column> firstColumns;
	
	/**
	 * Each <content> entry becomes a News, whose own body is a nested <content> child of that
	 * entry.
	 */
	@ElementList(entry = "content", inline = true, required = false)
	private List<News> news;
	
	/**
	 * Orders also reads <goods> entries, but only inside each <orderForm>. This list holds only
	 * the ones directly under <response>.
	 */
	@ElementList(entry="goods",inline=true,required=false) 
	private List<Goods> goods;

	/**
	 * 展会实体
	 */
	@Element(name = "exhibition", required = false)
	private Exhibition exhibition;

	/**
	 * 工商联盟
	 */
	@Element(name = "enterprise", required = false)
	private Establishment establishment;

	/**
	 * 商品实体
	 */
	@Element(name = "commodity", required = false)
	private Product product;

	/**
	 * 招募
	 */
	@Element(name = "recruitment", required = false)
	private JoinUs joinus;
	
	@ElementList(entry = "shoppingCart", inline = true, required = false)
	private List<ShoppingCart>   shoppingCart;
	
	/**
	 * 供求
	 */
	@Element(name = "suppy", required = false)
	private Supply supply;
	
	/**
	 * freightTemplate and shippingAddr each hold at most one instance, unlike the lists above.
	 */
	@Element(name = "freightTemplate", required = false)
	private FreightTemplate freightTemplate;
	
	@Element(name = "shippingAddr", required = false)
	private ShippingAddr shippingAddr;

    public List<Orders> getOrders() {
        return orders;
    }

    public void setOrders(List<Orders> orders) {
        this.orders = orders;
    }

    public List<Menu> getMenus() {
		return menus;
	}

	public void setMenus(List<Menu> menus) {
		this.menus = menus;
	}

	public List<Column> getFirstColumns() {
		return firstColumns;
	}

	public void setFirstColumns(List<Column> firstColumns) {
		this.firstColumns = firstColumns;
	}

	public List<News> getNews() {
		return news;
	}

	public void setNews(List<News> news) {
		this.news = news;
	}

	public List<Adver> getAdvers() {
		return advers;
	}

	public ClientInfo getClientInfo() {
		return clientInfo;
	}

	public void setClientInfo(ClientInfo clientInfo) {
		this.clientInfo = clientInfo;
	}

	public void setAdvers(List<Adver> advers) {
		this.advers = advers;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	public List<SearchInfo> getSearchList() {
		return searchList;
	}

	public void setSearchList(List<SearchInfo> searchList) {
		this.searchList = searchList;
	}

	public List<CollectInfo> getCollectList() {
		return collectList;
	}

	public void setCollectList(List<CollectInfo> collectList) {
		this.collectList = collectList;
	}

	public List<MessagesInfo> getMessagesList() {
		return messagesList;
	}

	public void setMessagesList(List<MessagesInfo> messagesList) {
		this.messagesList = messagesList;
	}

	public ImgTxt getImgtxt() {
		return imgtxt;
	}

	public void setImgtxt(ImgTxt imgtxt) {
		this.imgtxt = imgtxt;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public UserInfo getMember() {
		return member;
	}

	public void setMember(UserInfo member) {
		this.member = member;
	}

	/**
	 * code defaults to 0 when the element is missing, so an absent code cannot be told apart from
	 * an explicit 0.
	 */
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * The boolean getter uses the is prefix. A missing <result> element reads as false, the same
	 * as an explicit false.
	 */
	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public JoinUs getJoinus() {
		return joinus;
	}

	public void setJoinus(JoinUs joinus) {
		this.joinus = joinus;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public Exhibition getExhibition() {
		return exhibition;
	}

	public void setExhibition(Exhibition exhibition) {
		this.exhibition = exhibition;
	}

	public Establishment getEstablishment() {
		return establishment;
	}

	public void setEstablishment(Establishment establishment) {
		this.establishment = establishment;
	}

	public Supply getSupply() {
		return supply;
	}

	public void setSupply(Supply supply) {
		this.supply = supply;
	}

	public Page getPage() {
		return page;
	}

	public List<RecommendBean> getRecommendList() {
		return recommendList;
	}

	public void setRecommendList(List<RecommendBean> recommendList) {
		this.recommendList = recommendList;
	}

	public List<ShoppingCart> getShoppingCart() {
		return shoppingCart;
	}

	public void setShoppingCart(List<ShoppingCart> shoppingCart) {
		this.shoppingCart = shoppingCart;
	}

	public List<Goods> getGoods() {
		return goods;
	}

	public void setGoods(List<Goods> goods) {
		this.goods = goods;
	}
	public FreightTemplate getFreightTemplate() {
		return freightTemplate;
	}

	public void setFreightTemplate(FreightTemplate freightTemplate) {
		this.freightTemplate = freightTemplate;
	}

	public ShippingAddr getShippingAddr() {
		return shippingAddr;
	}

	public void setShippingAddr(ShippingAddr shippingAddr) {
		this.shippingAddr = shippingAddr;
	}

	public List<PointLog> getPointLogs() {
		return pointLogs;
	}

	public void setPointLogs(List<PointLog> pointLogs) {
		this.pointLogs = pointLogs;
	}
	
}
