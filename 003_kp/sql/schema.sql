-- 两个数据库的表结构、存储过程与行政区域初始数据。
-- 载入：mysql -h127.0.0.1 -uroot < 003_kp/sql/schema.sql （已有的两个库会被删除重建）

DROP DATABASE IF EXISTS huinong;
DROP DATABASE IF EXISTS huinongweb;
CREATE DATABASE huinong DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE huinongweb DEFAULT CHARACTER SET utf8mb4;

-- ---------------- 原始数据库 huinong ----------------
USE huinong;

CREATE TABLE site_url (
  urlRegex VARCHAR(255),
  siteName VARCHAR(255)
);

CREATE TABLE product_price_detail (
  ID INT AUTO_INCREMENT PRIMARY KEY,
  ProductName VARCHAR(255),
  Price VARCHAR(50),
  MartName VARCHAR(255),
  ReleaseDate VARCHAR(20),
  ReleaseTime VARCHAR(50),
  ReleaseOrgan VARCHAR(255),
  SourceURL VARCHAR(500),
  ProcessStatus CHAR(1) DEFAULT '0',
  ProcessDate VARCHAR(20),
  DesID INT
);

CREATE TABLE product_price_info (
  ID INT PRIMARY KEY,
  ProductName VARCHAR(255),
  Price DOUBLE,
  MartName VARCHAR(255),
  ReleaseDate VARCHAR(20),
  ReleaseTime VARCHAR(50),
  ReleaseOrgan VARCHAR(255),
  SourceURL VARCHAR(500),
  MixStatus CHAR(1) DEFAULT '0',
  MixDate VARCHAR(20),
  DesID INT,
  DesTable VARCHAR(4)
);

CREATE TABLE mart_name_detail (
  ID INT AUTO_INCREMENT PRIMARY KEY,
  MartName VARCHAR(255),
  Address VARCHAR(255),
  Province VARCHAR(50),
  City VARCHAR(50),
  Telephone VARCHAR(100),
  Chairman VARCHAR(100),
  SourceURL VARCHAR(500),
  PageID VARCHAR(50),
  ProcessStatus CHAR(1) DEFAULT '0',
  ProcessDate VARCHAR(20),
  DesID INT
);

CREATE TABLE mart_name_info (
  ID INT PRIMARY KEY,
  MartName VARCHAR(255),
  ProvinceCode VARCHAR(2) DEFAULT '',
  CityCode VARCHAR(2) DEFAULT '',
  Telephone VARCHAR(100),
  Address VARCHAR(255),
  Chairman VARCHAR(100),
  SourceURL VARCHAR(500),
  SourceID INT,
  MixStatus CHAR(1) DEFAULT '0',
  MixDate VARCHAR(20),
  DesID INT
);

CREATE TABLE supply_detail (
  ID INT AUTO_INCREMENT PRIMARY KEY,
  Product VARCHAR(255),
  Saler VARCHAR(255),
  Type VARCHAR(50),
  Num VARCHAR(100),
  Price VARCHAR(100),
  Kind VARCHAR(100),
  StartTime VARCHAR(20),
  EndTime VARCHAR(20),
  Province VARCHAR(50),
  Telephone VARCHAR(100),
  Mobilephone VARCHAR(100),
  Address VARCHAR(255),
  Detail TEXT,
  SourceURL VARCHAR(500),
  ProcessStatus CHAR(1) DEFAULT '0',
  ProcessDate VARCHAR(20),
  DesID INT
);

CREATE TABLE supply_info (
  ID INT PRIMARY KEY,
  Product VARCHAR(255),
  Saler VARCHAR(255),
  Type VARCHAR(50),
  Num VARCHAR(100),
  Price VARCHAR(100),
  Kind VARCHAR(100),
  StartTime VARCHAR(20),
  EndTime VARCHAR(20),
  Province VARCHAR(50),
  Telephone VARCHAR(100),
  Mobilephone VARCHAR(100),
  Address VARCHAR(255),
  Detail TEXT,
  SourceURL VARCHAR(500),
  MixStatus CHAR(1) DEFAULT '0',
  MixDate VARCHAR(20),
  DesID INT
);

-- 清空加工结果，原始数据恢复为未加工
DELIMITER //
CREATE PROCEDURE clean_process()
BEGIN
  DELETE FROM product_price_info;
  DELETE FROM mart_name_info;
  DELETE FROM supply_info;
  UPDATE product_price_detail SET ProcessStatus='0', ProcessDate=NULL, DesID=NULL;
  UPDATE mart_name_detail SET ProcessStatus='0', ProcessDate=NULL, DesID=NULL;
  UPDATE supply_detail SET ProcessStatus='0', ProcessDate=NULL, DesID=NULL;
END //
DELIMITER ;

-- ---------------- 融合数据库 huinongweb ----------------
USE huinongweb;

CREATE TABLE category1 (
  CategoryID VARCHAR(2) PRIMARY KEY,
  CategoryName VARCHAR(100)
);

CREATE TABLE category2 (
  CategoryID VARCHAR(5) PRIMARY KEY,
  CategoryName VARCHAR(100),
  FatherCategory VARCHAR(2)
);

CREATE TABLE category3 (
  CategoryID VARCHAR(7) PRIMARY KEY,
  CategoryName VARCHAR(100),
  FatherCategory VARCHAR(5)
);

CREATE TABLE category_alias (
  CategoryName VARCHAR(100),
  CategoryAlias VARCHAR(100)
);

CREATE TABLE region_province (
  ProID VARCHAR(2) PRIMARY KEY,
  ProName VARCHAR(50)
);

CREATE TABLE region_city (
  CityID VARCHAR(2),
  CityName VARCHAR(50),
  ProID VARCHAR(2),
  PRIMARY KEY (ProID, CityID)
);

CREATE TABLE region_district (
  DisID VARCHAR(2),
  DisName VARCHAR(50),
  ProID VARCHAR(2),
  CityID VARCHAR(2),
  PRIMARY KEY (ProID, CityID, DisID)
);

CREATE TABLE product_name (
  ProID INT AUTO_INCREMENT PRIMARY KEY,
  ProName VARCHAR(255),
  Category1ID VARCHAR(2),
  Category2ID VARCHAR(5),
  Category3ID VARCHAR(7)
);

CREATE TABLE market_name (
  MartCode INT AUTO_INCREMENT PRIMARY KEY,
  MartName VARCHAR(255),
  ProvinceCode VARCHAR(2) DEFAULT '',
  CityCode VARCHAR(2) DEFAULT '',
  Telephone VARCHAR(100),
  Address VARCHAR(255),
  ChairMan VARCHAR(100)
);

CREATE TABLE market_name_alias (
  MartName VARCHAR(255),
  MartStandardCode INT
);

CREATE TABLE average_price (
  ID INT AUTO_INCREMENT PRIMARY KEY,
  ProvinceName VARCHAR(50),
  ProductName VARCHAR(255),
  Price DOUBLE,
  Date VARCHAR(20),
  Counts INT
);

CREATE TABLE supply (
  ID INT PRIMARY KEY,
  Product VARCHAR(255),
  Title VARCHAR(300),
  UserName VARCHAR(100),
  Saler VARCHAR(255),
  Type VARCHAR(50),
  Num VARCHAR(100),
  Price VARCHAR(100),
  Category VARCHAR(7),
  StartTime VARCHAR(20),
  EndTime VARCHAR(20),
  Province VARCHAR(50),
  Telephone VARCHAR(100),
  Mobilephone VARCHAR(100),
  Address VARCHAR(255),
  Detail TEXT
);

-- 每年一张价格表，2010 至 2030 年
CREATE TABLE product_price_2010 (
  ID INT PRIMARY KEY,
  ProID INT,
  ProName VARCHAR(255),
  Price DOUBLE,
  MartCode INT,
  ReleaseDate VARCHAR(20),
  ReleaseTime VARCHAR(50),
  PAvgpriStatus CHAR(1) DEFAULT '0'
);
CREATE TABLE product_price_2011 LIKE product_price_2010;
CREATE TABLE product_price_2012 LIKE product_price_2010;
CREATE TABLE product_price_2013 LIKE product_price_2010;
CREATE TABLE product_price_2014 LIKE product_price_2010;
CREATE TABLE product_price_2015 LIKE product_price_2010;
CREATE TABLE product_price_2016 LIKE product_price_2010;
CREATE TABLE product_price_2017 LIKE product_price_2010;
CREATE TABLE product_price_2018 LIKE product_price_2010;
CREATE TABLE product_price_2019 LIKE product_price_2010;
CREATE TABLE product_price_2020 LIKE product_price_2010;
CREATE TABLE product_price_2021 LIKE product_price_2010;
CREATE TABLE product_price_2022 LIKE product_price_2010;
CREATE TABLE product_price_2023 LIKE product_price_2010;
CREATE TABLE product_price_2024 LIKE product_price_2010;
CREATE TABLE product_price_2025 LIKE product_price_2010;
CREATE TABLE product_price_2026 LIKE product_price_2010;
CREATE TABLE product_price_2027 LIKE product_price_2010;
CREATE TABLE product_price_2028 LIKE product_price_2010;
CREATE TABLE product_price_2029 LIKE product_price_2010;
CREATE TABLE product_price_2030 LIKE product_price_2010;

-- 清空融合结果（各年价格表、平均价格、供求），基础数据保留
DELIMITER //
CREATE PROCEDURE clean_mix()
BEGIN
  DELETE FROM product_price_2010;
  DELETE FROM product_price_2011;
  DELETE FROM product_price_2012;
  DELETE FROM product_price_2013;
  DELETE FROM product_price_2014;
  DELETE FROM product_price_2015;
  DELETE FROM product_price_2016;
  DELETE FROM product_price_2017;
  DELETE FROM product_price_2018;
  DELETE FROM product_price_2019;
  DELETE FROM product_price_2020;
  DELETE FROM product_price_2021;
  DELETE FROM product_price_2022;
  DELETE FROM product_price_2023;
  DELETE FROM product_price_2024;
  DELETE FROM product_price_2025;
  DELETE FROM product_price_2026;
  DELETE FROM product_price_2027;
  DELETE FROM product_price_2028;
  DELETE FROM product_price_2029;
  DELETE FROM product_price_2030;
  DELETE FROM average_price;
  DELETE FROM supply;
END //
DELIMITER ;

-- 行政区域：省份、地级城市，以及合肥的县区
INSERT INTO region_province (ProID, ProName) VALUES
('11','北京'),
('12','天津'),
('13','河北'),
('14','山西'),
('15','内蒙古'),
('21','辽宁'),
('22','吉林'),
('23','黑龙江'),
('31','上海'),
('32','江苏'),
('33','浙江'),
('34','安徽'),
('35','福建'),
('36','江西'),
('37','山东'),
('41','河南'),
('42','湖北'),
('43','湖南'),
('44','广东'),
('45','广西'),
('46','海南'),
('50','重庆'),
('51','四川'),
('52','贵州'),
('53','云南'),
('54','西藏'),
('61','陕西'),
('62','甘肃'),
('63','青海'),
('64','宁夏'),
('65','新疆'),
('71','台湾'),
('81','香港'),
('82','澳门');
INSERT INTO region_city (CityID, CityName, ProID) VALUES
('01','北京','11'),
('01','天津','12'),
('01','石家庄','13'),
('02','唐山','13'),
('03','秦皇岛','13'),
('04','邯郸','13'),
('05','邢台','13'),
('06','保定','13'),
('07','张家口','13'),
('08','承德','13'),
('09','沧州','13'),
('10','廊坊','13'),
('11','衡水','13'),
('01','太原','14'),
('02','大同','14'),
('03','阳泉','14'),
('04','长治','14'),
('05','晋城','14'),
('06','朔州','14'),
('07','晋中','14'),
('08','运城','14'),
('09','忻州','14'),
('10','临汾','14'),
('11','吕梁','14'),
('01','呼和浩特','15'),
('02','包头','15'),
('03','乌海','15'),
('04','赤峰','15'),
('05','通辽','15'),
('06','鄂尔多斯','15'),
('07','呼伦贝尔','15'),
('08','巴彦淖尔','15'),
('09','乌兰察布','15'),
('22','兴安','15'),
('25','锡林郭勒','15'),
('29','阿拉善','15'),
('01','沈阳','21'),
('02','大连','21'),
('03','鞍山','21'),
('04','抚顺','21'),
('05','本溪','21'),
('06','丹东','21'),
('07','锦州','21'),
('08','营口','21'),
('09','阜新','21'),
('10','辽阳','21'),
('11','盘锦','21'),
('12','铁岭','21'),
('13','朝阳','21'),
('14','葫芦岛','21'),
('01','长春','22'),
('02','吉林','22'),
('03','四平','22'),
('04','辽源','22'),
('05','通化','22'),
('06','白山','22'),
('07','松原','22'),
('08','白城','22'),
('24','延边','22'),
('01','哈尔滨','23'),
('02','齐齐哈尔','23'),
('03','鸡西','23'),
('04','鹤岗','23'),
('05','双鸭山','23'),
('06','大庆','23'),
('07','伊春','23'),
('08','佳木斯','23'),
('09','七台河','23'),
('10','牡丹江','23'),
('11','黑河','23'),
('12','绥化','23'),
('27','大兴安岭','23'),
('01','上海','31'),
('01','南京','32'),
('02','无锡','32'),
('03','徐州','32'),
('04','常州','32'),
('05','苏州','32'),
('06','南通','32'),
('07','连云港','32'),
('08','淮安','32'),
('09','盐城','32'),
('10','扬州','32'),
('11','镇江','32'),
('12','泰州','32'),
('13','宿迁','32'),
('01','杭州','33'),
('02','宁波','33'),
('03','温州','33'),
('04','嘉兴','33'),
('05','湖州','33'),
('06','绍兴','33'),
('07','金华','33'),
('08','衢州','33'),
('09','舟山','33'),
('10','台州','33'),
('11','丽水','33'),
('01','合肥','34'),
('02','芜湖','34'),
('03','蚌埠','34'),
('04','淮南','34'),
('05','马鞍山','34'),
('06','淮北','34'),
('07','铜陵','34'),
('08','安庆','34'),
('10','黄山','34'),
('11','滁州','34'),
('12','阜阳','34'),
('13','宿州','34'),
('15','六安','34'),
('16','亳州','34'),
('17','池州','34'),
('18','宣城','34'),
('01','福州','35'),
('02','厦门','35'),
('03','莆田','35'),
('04','三明','35'),
('05','泉州','35'),
('06','漳州','35'),
('07','南平','35'),
('08','龙岩','35'),
('09','宁德','35'),
('01','南昌','36'),
('02','景德镇','36'),
('03','萍乡','36'),
('04','九江','36'),
('05','新余','36'),
('06','鹰潭','36'),
('07','赣州','36'),
('08','吉安','36'),
('09','宜春','36'),
('10','抚州','36'),
('11','上饶','36'),
('01','济南','37'),
('02','青岛','37'),
('03','淄博','37'),
('04','枣庄','37'),
('05','东营','37'),
('06','烟台','37'),
('07','潍坊','37'),
('08','济宁','37'),
('09','泰安','37'),
('10','威海','37'),
('11','日照','37'),
('13','临沂','37'),
('14','德州','37'),
('15','聊城','37'),
('16','滨州','37'),
('17','菏泽','37'),
('01','郑州','41'),
('02','开封','41'),
('03','洛阳','41'),
('04','平顶山','41'),
('05','安阳','41'),
('06','鹤壁','41'),
('07','新乡','41'),
('08','焦作','41'),
('09','濮阳','41'),
('10','许昌','41'),
('11','漯河','41'),
('12','三门峡','41'),
('13','南阳','41'),
('14','商丘','41'),
('15','信阳','41'),
('16','周口','41'),
('17','驻马店','41'),
('01','武汉','42'),
('02','黄石','42'),
('03','十堰','42'),
('05','宜昌','42'),
('06','襄阳','42'),
('07','鄂州','42'),
('08','荆门','42'),
('09','孝感','42'),
('10','荆州','42'),
('11','黄冈','42'),
('12','咸宁','42'),
('13','随州','42'),
('28','恩施','42'),
('01','长沙','43'),
('02','株洲','43'),
('03','湘潭','43'),
('04','衡阳','43'),
('05','邵阳','43'),
('06','岳阳','43'),
('07','常德','43'),
('08','张家界','43'),
('09','益阳','43'),
('10','郴州','43'),
('11','永州','43'),
('12','怀化','43'),
('13','娄底','43'),
('31','湘西','43'),
('01','广州','44'),
('02','韶关','44'),
('03','深圳','44'),
('04','珠海','44'),
('05','汕头','44'),
('06','佛山','44'),
('07','江门','44'),
('08','湛江','44'),
('09','茂名','44'),
('12','肇庆','44'),
('13','惠州','44'),
('14','梅州','44'),
('15','汕尾','44'),
('16','河源','44'),
('17','阳江','44'),
('18','清远','44'),
('19','东莞','44'),
('20','中山','44'),
('51','潮州','44'),
('52','揭阳','44'),
('53','云浮','44'),
('01','南宁','45'),
('02','柳州','45'),
('03','桂林','45'),
('04','梧州','45'),
('05','北海','45'),
('06','防城港','45'),
('07','钦州','45'),
('08','贵港','45'),
('09','玉林','45'),
('10','百色','45'),
('11','贺州','45'),
('12','河池','45'),
('13','来宾','45'),
('14','崇左','45'),
('01','海口','46'),
('02','三亚','46'),
('03','三沙','46'),
('04','儋州','46'),
('01','重庆','50'),
('01','成都','51'),
('03','自贡','51'),
('04','攀枝花','51'),
('05','泸州','51'),
('06','德阳','51'),
('07','绵阳','51'),
('08','广元','51'),
('09','遂宁','51'),
('10','内江','51'),
('11','乐山','51'),
('13','南充','51'),
('14','眉山','51'),
('15','宜宾','51'),
('16','广安','51'),
('17','达州','51'),
('18','雅安','51'),
('19','巴中','51'),
('20','资阳','51'),
('32','阿坝','51'),
('33','甘孜','51'),
('34','凉山','51'),
('01','贵阳','52'),
('02','六盘水','52'),
('03','遵义','52'),
('04','安顺','52'),
('05','毕节','52'),
('06','铜仁','52'),
('23','黔西南','52'),
('26','黔东南','52'),
('27','黔南','52'),
('01','昆明','53'),
('03','曲靖','53'),
('04','玉溪','53'),
('05','保山','53'),
('06','昭通','53'),
('07','丽江','53'),
('08','普洱','53'),
('09','临沧','53'),
('23','楚雄','53'),
('25','红河','53'),
('26','文山','53'),
('28','西双版纳','53'),
('29','大理','53'),
('31','德宏','53'),
('33','怒江','53'),
('34','迪庆','53'),
('01','拉萨','54'),
('02','日喀则','54'),
('03','昌都','54'),
('04','林芝','54'),
('05','山南','54'),
('06','那曲','54'),
('25','阿里','54'),
('01','西安','61'),
('02','铜川','61'),
('03','宝鸡','61'),
('04','咸阳','61'),
('05','渭南','61'),
('06','延安','61'),
('07','汉中','61'),
('08','榆林','61'),
('09','安康','61'),
('10','商洛','61'),
('01','兰州','62'),
('02','嘉峪关','62'),
('03','金昌','62'),
('04','白银','62'),
('05','天水','62'),
('06','武威','62'),
('07','张掖','62'),
('08','平凉','62'),
('09','酒泉','62'),
('10','庆阳','62'),
('11','定西','62'),
('12','陇南','62'),
('29','临夏','62'),
('30','甘南','62'),
('01','西宁','63'),
('02','海东','63'),
('22','海北','63'),
('23','黄南','63'),
('25','海南','63'),
('26','果洛','63'),
('27','玉树','63'),
('28','海西','63'),
('01','银川','64'),
('02','石嘴山','64'),
('03','吴忠','64'),
('04','固原','64'),
('05','中卫','64'),
('01','乌鲁木齐','65'),
('02','克拉玛依','65'),
('04','吐鲁番','65'),
('05','哈密','65'),
('23','昌吉','65'),
('27','博尔塔拉','65'),
('28','巴音郭楞','65'),
('29','阿克苏','65'),
('30','克孜勒苏','65'),
('31','喀什','65'),
('32','和田','65'),
('40','伊犁','65'),
('42','塔城','65'),
('43','阿勒泰','65');
-- 合肥的县区；其余县区在行政区域管理窗口中添加
INSERT INTO region_district (DisID, DisName, ProID, CityID) VALUES
('02','瑶海','34','01'),
('03','庐阳','34','01'),
('04','蜀山','34','01'),
('11','包河','34','01'),
('21','长丰','34','01'),
('22','肥东','34','01'),
('23','肥西','34','01'),
('24','庐江','34','01'),
('81','巢湖','34','01');
